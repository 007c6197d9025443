/*
 * Declares the calls the host makes on a channel plugin; an implementer must supply every one,
 * including the two-argument overloads of initActivity, login and splashAction as separate
 * methods.
 */
package com.shjuhe.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.OnSplashFinishListener;
import com.shjuhe.sdk.callback.RealNameCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the aggregator SDK's channel plugin contract (the host program that loads the
 * channel plugin by class name and drives it through these calls).
 */
public interface PluginProtocol {
    void initApplication(Context app);

    void initActivity(Context activity);

    void initActivity(Context activity, Bundle savedInstanceState);

    void login(Context actx);

    void login(Context actx, int orientation);

    boolean isLogined();

    void accountSwitch(Context actx);

    void pay(JSONObject payInfo) throws JSONException;

    void uploadRole(Map gameMapRole);

    void onDestory(Context actx);

    void onExit(ExitListener el);

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    JSONObject getLoginData();

    JSONObject getPayData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    void passPayInfo(Map payInfo);

    void loginDataCallback(JSONObject rs);

    void splashAction(Context activity);

    void splashAction(Context activity, OnSplashFinishListener listener);

    boolean isSupportLogout();

    void logout();

    boolean isSupportLogoutCallback();

    void ownLogined(JSONObject data);

    void verifyRealName(RealNameCallBack callBack);

    Map<String, Object> getIdentityInfo();
}
