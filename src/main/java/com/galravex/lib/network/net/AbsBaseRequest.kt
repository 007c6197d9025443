/*
 * Base class for form POST requests. A subclass supplies the base URL and path, and send joins
 * them and posts the params as a form through one shared OkHttpClient. It returns the response
 * body as text, or throws IOException on a non-2xx status. DomainConfig.current holds the base URL
 * setting and starts as an empty string.
 */
package com.galravex.lib.network.net

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * desc   : 请求基类：子类给出域名与路径，表单以 POST 发往 域名 + 路径，返回响应体 <br></br>
 */
abstract class AbsBaseRequest {

    /** 当前域名配置（设置项，由宿主指向所用的服务端） */
    protected val currentDomainConfig: DomainConfig
        get() = DomainConfig.current

    /**
     * Either part may be null and is then treated as empty, so a null base URL leaves only the
     * path, which Request.Builder.url rejects.
     */
    abstract fun setBaseUrl(): String?

    abstract fun setUrl(): String?

    @Throws(IOException::class)
    fun send(params: Map<String, String>): String {
        val form = FormBody.Builder()
        for ((key, value) in params) {
            form.add(key, value)
        }
        // The parts are concatenated with no separator: base "h/api" and path "/login" give
        // "h/api/login".
        val request = Request.Builder().url(setBaseUrl().orEmpty() + setUrl().orEmpty()).post(form.build()).build()
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string().orEmpty()
            if (!response.isSuccessful) {
                throw IOException("HTTP " + response.code() + ": " + body)
            }
            return body
        }
    }

    companion object {
        /**
         * One client for every request of every subclass, so all of them share its connection
         * pool.
         */
        private val client = OkHttpClient()
    }
}

/** 域名配置；current 为当前生效的一份 */
class DomainConfig(val baseURL: String) {
    companion object {
        @JvmStatic
        var current = DomainConfig("")
    }
}
