package com.privovo.cqsdk.utils;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.a.b.a.a.ab;
import com.a.b.a.a.ad;
import com.a.b.a.a.d;
import com.a.b.a.a.e;
import com.a.b.a.a.r;
import com.a.b.a.a.y;
import com.privovo.cqsdk.SdkConfig;
import com.privovo.cqsdk.dl.SdkPluginInfo;
import com.privovo.cqsdk.inner.InnerSdkManager;
import com.privovo.cqsdk.model.SdkAgreeInfoResult;
import com.privovo.cqsdk.model.SdkPluginInfoResult;
import com.privovo.cqsdk.net.HttpClientUtils;

import java.util.List;
import java.util.Map;

public class PluginListUtil {
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private static final String AGREE_API = "/api/v1/sy/agreement";
    private static final String UPDATE_API = "/api/v1/sy/renewalPluginUpdate";

    public static List<SdkPluginInfo> getPlugin() {
        Map<String, String> tmpMap = XdwBsInfoMap.getInstance().getXdwBsInfoMap();
        y okhttpClient = HttpClientUtils.getInstance().getHttpClient();
        r.a builder = new r.a();
        if (!tmpMap.isEmpty()) {
            for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        String savedUrl = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        String baseUrl = TextUtils.isEmpty(savedUrl) ? SdkConfig.updateServer : savedUrl;
        ab request = new ab.a().a(builder.a()).a(baseUrl + UPDATE_API).a(d.a).d();
        final e call = okhttpClient.a(request);
        try {
            ad response = call.b();
            final String body;
            if (response.d()) {
                body = response.h().g();
                if (!TextUtils.isEmpty(body)) {
                    SdkPluginInfoResult result = new Gson().fromJson(body, SdkPluginInfoResult.class);
                    if (result.data != null) {
                        return result.data;
                    }
                }
            } else {
                Logger.e("插件下载错误" + "plugin get fail body=" + response.h().g());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getAgreementInfo() {
        Map<String, String> tmpMap = XdwBsInfoMap.getInstance().getXdwAgreeInfoMap();
        y okhttpClient = HttpClientUtils.getInstance().getHttpClient();
        r.a builder = new r.a();
        if (!tmpMap.isEmpty()) {
            for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        String baseUrl = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = SdkConfig.updateServer;
        }
        Log.e("ZZZ", "sss--------------" + baseUrl);
        ab request = new ab.a().a(builder.a()).a(baseUrl + AGREE_API).a(d.a).d();
        final e call = okhttpClient.a(request);
        try {
            ad response = call.b();
            final String body;
            if (response.d()) {
                body = response.h().g();
                if (!TextUtils.isEmpty(body)) {
                    SdkAgreeInfoResult result = new Gson().fromJson(body, SdkAgreeInfoResult.class);
                    if (result.data != null) {
                        Message msg = new Message();
                        msg.what = 1007;
                        msg.obj = result.data;
                        InnerSdkManager.getInstance().mainHandler.sendMessage(msg);
                    }
                }
            } else {
                Logger.e("协议文件" + " get fail body=" + response.h().g());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
