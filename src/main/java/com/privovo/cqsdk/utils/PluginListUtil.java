/*
 * Fetches the plugin list and the agreement text from the SDK server with synchronous OkHttp form
 * POSTs, which block the calling thread. Each request sends the entries of a map from XdwBsInfoMap
 * as form fields. It targets a base URL stored under SP_PLUGIN_UPDATE_API, falling back to
 * SdkConfig.updateServer when none is saved. getPlugin returns its parsed list to the caller,
 * while getAgreementInfo delivers its result later as an SDK_AGREE_DESC message on the
 * InnerSdkManager main handler.
 */
package com.privovo.cqsdk.utils;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.privovo.cqsdk.SdkConfig;
import com.privovo.cqsdk.dl.SdkPluginInfo;
import com.privovo.cqsdk.inner.InnerSdkManager;
import com.privovo.cqsdk.model.SdkAgreeInfoResult;
import com.privovo.cqsdk.model.SdkPluginInfoResult;
import com.privovo.cqsdk.net.HttpClientUtils;

import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PluginListUtil {
    /**
     * The same preference file and key are read by ReportUtil, so one stored base URL redirects
     * all three endpoints.
     */
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private static final String AGREE_API = "/api/v1/sy/agreement";
    private static final String UPDATE_API = "/api/v1/sy/renewalPluginUpdate";

    /**
     * Returns the data list from the JSON response, or null for a non-2xx status, an empty body, a
     * missing data field or any exception, so callers must check for null.
     */
    public static List<SdkPluginInfo> getPlugin() {
        Map<String, String> tmpMap = XdwBsInfoMap.getInstance().getXdwBsInfoMap();
        OkHttpClient okhttpClient = HttpClientUtils.getInstance().getHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // Every map entry becomes a form field; an empty map sends an empty form.
        if (!tmpMap.isEmpty()) {
            for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        String savedUrl = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        String baseUrl = TextUtils.isEmpty(savedUrl) ? SdkConfig.updateServer : savedUrl;
        // FORCE_NETWORK skips OkHttp's response cache, so each call asks the server for the
        // current list.
        Request request = new Request.Builder().post(builder.build()).url(baseUrl + UPDATE_API).cacheControl(CacheControl.FORCE_NETWORK).build();
        final Call call = okhttpClient.newCall(request);
        try {
            Response response = call.execute();
            final String body;
            if (response.isSuccessful()) {
                // string() consumes the response body, so it is read exactly once, on either
                // branch.
                body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    SdkPluginInfoResult result = new Gson().fromJson(body, SdkPluginInfoResult.class);
                    // A body that parses but has no data field falls through to the null return.
                    if (result.data != null) {
                        return result.data;
                    }
                }
            } else {
                Logger.e("插件下载错误" + "plugin get fail body=" + response.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns nothing: when data is present it is posted as msg.obj, and on a non-2xx status, an
     * empty body or an exception no message is sent at all.
     */
    public static void getAgreementInfo() {
        // Uses the agreement map, not the plugin map that getPlugin sends.
        Map<String, String> tmpMap = XdwBsInfoMap.getInstance().getXdwAgreeInfoMap();
        OkHttpClient okhttpClient = HttpClientUtils.getInstance().getHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        if (!tmpMap.isEmpty()) {
            for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        String baseUrl = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        // The same fallback as getPlugin, applied when no base URL has been saved.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = SdkConfig.updateServer;
        }
        Log.e("ZZZ", "sss--------------" + baseUrl);
        Request request = new Request.Builder().post(builder.build()).url(baseUrl + AGREE_API).cacheControl(CacheControl.FORCE_NETWORK).build();
        final Call call = okhttpClient.newCall(request);
        try {
            Response response = call.execute();
            final String body;
            if (response.isSuccessful()) {
                body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    SdkAgreeInfoResult result = new Gson().fromJson(body, SdkAgreeInfoResult.class);
                    if (result.data != null) {
                        Message msg = new Message();
                        msg.what = InnerSdkManager.SDK_AGREE_DESC;
                        msg.obj = result.data;
                        // The handler receives the data on its own thread after this method has
                        // returned.
                        InnerSdkManager.getInstance().mainHandler.sendMessage(msg);
                    }
                }
            } else {
                Logger.e("协议文件" + " get fail body=" + response.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
