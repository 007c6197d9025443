/*
 * Exposes one shared facade whose methods forward each call to the InnerSdkManager singleton and
 * hold no state of their own. Most calls, including init, activation, login, pay, role upload,
 * logout and the lifecycle hooks, are wrapped in a Runnable and passed through runUiThread to
 * InnerSdkManager.runMainThread. Callback registration and permission results are instead
 * forwarded directly on the caller's thread.
 */
package com.privovo.cqsdk.api;

import android.app.Activity;

import com.privovo.cqsdk.callback.OnActivationSDKCallback;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.inner.InnerSdkManager;
import com.privovo.cqsdk.model.PaymentInfo;
import com.privovo.cqsdk.model.RoleInfo;

public class OpenGameSDK {
    public static OpenGameSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM creates the instance only when this holder class is first initialized, which the
     * first getInstance call triggers; since the holder is public, the same instance is also
     * reachable as SingletonHolder.instance.
     */
    public static class SingletonHolder {
        public static final OpenGameSDK instance = new OpenGameSDK();
    }

    private OpenGameSDK() {

    }

    /**
     * The anonymous Runnable captures activity and the callback, and the init work happens when
     * runMainThread runs that Runnable.
     */
    public void initSDK(Activity activity, OnInitSDKCallback onInitSDKCallback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initSdk(activity, onInitSDKCallback);
            }
        });
    }

    public void activationSDK(Activity activity, boolean isAuth,OnActivationSDKCallback actionSDKCallback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().activationSDK(activity,isAuth,actionSDKCallback);
            }
        });
    }

    public void login() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().showLogin();
            }
        });
    }

    /**
     * Registration bypasses runUiThread and runs on the calling thread; addPayCallback below does
     * the same.
     */
    public void addLoginCallback(OnLoginSDKCallback callback) {
        InnerSdkManager.getInstance().addLoginListener(callback);
    }

    public void addPayCallback(OnPayCallback callback) {
        InnerSdkManager.getInstance().addPayCallback(callback);
    }

    public void pay(PaymentInfo payInfo) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().showPay(payInfo);
            }
        });
    }

    public void uploadRoleInfo(String action, RoleInfo roleInfo) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().setRole(action, roleInfo);
            }
        });
    }

    public void logout() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().logout();
            }
        });
    }

    public void onPause() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().onPause();
            }
        });
    }

    public void onResume() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().onResume();
            }
        });
    }

    /**
     * onDestroy maps to InnerSdkManager.recycle rather than a method of the same name.
     */
    public void onDestroy() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().recycle();
            }
        });
    }

    /**
     * The arguments go straight to InnerSdkManager on the caller's thread, without passing through
     * runUiThread.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        InnerSdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Public, so callers can post their own Runnable through the same runMainThread path that the
     * wrapped methods use.
     */
    public void runUiThread(Runnable runnable) {
        InnerSdkManager.getInstance().runMainThread(runnable);
    }
}
