/*
 * Static entry points that the loaded SDK core calls back into the host. Each one forwards to the
 * InnerSdkManager singleton, which moves the work to the main thread and notifies the game. It
 * also hands the core's DexClassLoader to DLHostLinkPluginManager and resolves host-side proxy
 * Activity and Service classes by simple name.
 */
package com.privovo.cqsdk.inner;

import android.app.Activity;

import com.privovo.cqsdk.SdkConfig;
import com.privovo.cqsdk.dl.DLHostLinkPluginManager;
import com.privovo.cqsdk.dl.DLProxyActivity;
import com.privovo.cqsdk.dl.DLProxyService;

import dalvik.system.DexClassLoader;

/**
 * 本类提供给SDK核心，代理通信使用
 */

public class SdkHostApi {

    /**
     * sdk核心初始化后把classloader传递给宿主
     */
    public static void initHostLinkPlugin(DexClassLoader dexClassLoader) {
        DLHostLinkPluginManager.getInstance().init(dexClassLoader);
    }

    /**
     * sdk核心 初始化成功回调
     */
    public static void initSuccess(int code, final String msg) {
        InnerSdkManager.getInstance().onSDKInitSuccess(code, msg);
    }

    /**
     * sdk核心 允许回调
     */
    public static void actionReSuccess(String did,String agid) {
        InnerSdkManager.getInstance().actionReSuccess(did,agid);
    }

    /**
     * sdk核心 初始化失败回调
     */
    public static void initError(int code, final String msg) {
        InnerSdkManager.getInstance().onSDKInitError(code, msg);
    }

    /**
     * sdk核心 登录成功回调
     */
    public static void loginSuccess(final String uid, final String token) {
        InnerSdkManager.getInstance().onSDKLoginSuccess(uid, token);
    }

    /**
     * sdk核心 登录失败回调
     */
    public static void loginError(final int code, final String msg) {
        InnerSdkManager.getInstance().onSDKLoginError(code, msg);
    }

    /**
     * sdk核心 权限请求结果回调
     */
    public static void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        InnerSdkManager.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    /**
     * sdk核心 支付成功回调
     */
    public static void paymentSuccess(final String cpTradeSn, final String xdwOrderId) {
        // The game receives cpTradeSn and xdwOrderId as the two arguments of onPaySuccess, in that
        // order.
        InnerSdkManager.getInstance().onSDKPaymentSuccess(cpTradeSn, xdwOrderId);
    }

    /**
     * sdk核心 支付失败回调
     */
    public static void paymentError(final int code, final String msg) {
        InnerSdkManager.getInstance().onSDKPaymentError(code, msg);
    }

    public static void logoutSuccess(final int code, final String msg) {
        // Dropped when no login listener is registered; otherwise isLogin is cleared on the main
        // thread.
        InnerSdkManager.getInstance().onSDKLogoutSuccess(code, msg);
    }


    public static String getSdkVersion() {
        // The SDK's own version, reported to the core.
        return SdkConfig.SDK_VERSION;
    }


    public static Class getHostActivityClassByName(String name) {
        // The literal is the receiver of equals, so a null name simply yields null; only this
        // exact name maps to a class.
        if ("DLProxyActivity".equals(name)) {
            return DLProxyActivity.class;
        }
        return null;
    }

    public static Class getHostServiceClassByName(String name) {
        // Same lookup as for activities: only "DLProxyService" maps, and any other name gives
        // null.
        if ("DLProxyService".equals(name)) {
            return DLProxyService.class;
        }
        return null;
    }


}
