/*
 * Supplies AbsBaseRequest with the risk-check endpoint: the current domain's base URL plus a fixed
 * path.
 */
package com.galravex.yidun.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * desc   : 反欺诈风险检测请求 <br></br>
 */
class YiDunCheckSecurityRequest : AbsBaseRequest() {

    override fun setBaseUrl(): String? {
        // Read on each call, not cached here.
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String? {
        return "/api/user/cheatDetection/checkRiskV6"
    }
}
