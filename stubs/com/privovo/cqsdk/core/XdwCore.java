package com.privovo.cqsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privovo.cqsdk.dl.DLProxyActivity;
import com.privovo.cqsdk.inner.SdkHostApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Stand-in for the SDK core that the update server delivers as a plugin (the maker's sign-in and
 * billing platform). XdwSdkCore creates it through the plugin's class loader; it answers only
 * through SdkHostApi. Login opens {@link LoginScreen} in the host's proxy activity; pay answers
 * unpaid unless a test's own call set {@link #setPaying(boolean)}. What it was told is kept in
 * {@link #told} so a run can read it back.
 */
public class XdwCore {

    public static final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    private static boolean paying = false;

    private String role;

    /** Only a test's own call turns payments on. */
    public static void setPaying(boolean paying) {
        XdwCore.paying = paying;
    }

    public void init(Activity activity, DexClassLoader classLoader) {
        SdkHostApi.initHostLinkPlugin(classLoader);
        Intent session = new Intent(activity, SdkHostApi.getHostServiceClassByName("DLProxyService"));
        session.putExtra(DLProxyActivity.EXTRA_CLASS, SessionService.class.getName());
        activity.startService(session);
        told.add("init " + SdkHostApi.getSdkVersion());
        SdkHostApi.initSuccess(1, "init success");
    }

    public void showLogin(Context context) {
        Intent intent = new Intent(context, SdkHostApi.getHostActivityClassByName("DLProxyActivity"));
        intent.putExtra(DLProxyActivity.EXTRA_CLASS, LoginScreen.class.getName());
        context.startActivity(intent);
    }

    public void showPay(Context context, String payInfoJson) throws JSONException {
        told.add("pay " + payInfoJson);
        JSONObject payInfo = new JSONObject(payInfoJson);
        if (paying) {
            SdkHostApi.paymentSuccess(payInfo.getString("cp_order_no"), "XDW" + System.currentTimeMillis());
        } else {
            SdkHostApi.paymentError(-2, "unpaid: " + payInfo.getString("cp_order_no"));
        }
    }

    public void setRole(String type, String roleInfoJson) {
        role = roleInfoJson;
        told.add(type + " " + role);
    }

    public void logout() {
        told.add("logout");
        SdkHostApi.logoutSuccess(1, "logout success");
    }

    public void recycle() {
        told.add("recycle");
    }
}
