/*
 * Sends one event report per call as a form POST to the report endpoint from a new background
 * thread, and logs a query-string form of the same parameters. The fields come from the map that
 * XdwReInfoMap returns, plus the event, device, agent, uid and money values. The base URL comes
 * from the same stored preference that PluginListUtil reads. The outcome is only logged, so
 * callers get no success signal.
 */
package com.privovo.cqsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.privovo.cqsdk.SdkConfig;
import com.privovo.cqsdk.net.HttpClientUtils;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportUtil {

    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private static final String REPORT_API = "/api/v1/sy/sdkReportLog";

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order and without
     * URL encoding; {a=1, b=2} gives "a=1&b=2". An empty map gives "" and a null map throws.
     */
    public static String prepareParam(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        if (params.isEmpty()) {
            return "";
        } else {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Only the first pair goes in without a leading &.
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Returns at once; the request runs on its own new thread per call.
     */
    public static void reportWithEventType(final String event_type, final String device_id, final String agent_id, final String uid, final String money) {
        new Thread() {
            public void run() {
                Map<String, String> tmpMap = XdwReInfoMap.getInstance().getXdwReInfoMap();
                tmpMap.put("event_type", event_type);
                // A null or empty device_id or agent_id is replaced by a fixed fallback value, so
                // both form fields are always present.
                if (!TextUtils.isEmpty(device_id)){
                    tmpMap.put("device_id", device_id);
                } else {
                    tmpMap.put("device_id", "698d51a19d8a121ce581499d7b701668");
                }
                if (!TextUtils.isEmpty(agent_id)){
                    tmpMap.put("agent_id", agent_id);
                } else {
                    tmpMap.put("agent_id", "1001");
                }

                // uid and money are not defaulted; a null here makes FormBody.Builder.add throw
                // outside the try, which ends the thread before any request is made.
                tmpMap.put("uid", uid);
                tmpMap.put("money", money);
                Log.e("ZZZ", "==============" + prepareParam(tmpMap));
                OkHttpClient okhttpClient = HttpClientUtils.getInstance().getHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                if (!tmpMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                String baseUrl = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
                if (TextUtils.isEmpty(baseUrl)) {
                    baseUrl = SdkConfig.updateServer;
                }

                Request request = new Request.Builder().post(builder.build()).url( baseUrl + REPORT_API ).cacheControl(CacheControl.FORCE_NETWORK).build();
                final Call call = okhttpClient.newCall(request);
                try {
                    Response response = call.execute();
                    // Only the status is checked; the body of a successful response is not read.
                    if (response.isSuccessful()) {
                        Log.e("ZZZ", "上报成功！");
                    } else {
                        Logger.e("协议文件" + " get fail body=" + response.body().string());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
