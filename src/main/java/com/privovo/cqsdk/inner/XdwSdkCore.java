/*
 * Wraps the core object from the downloaded plugin. init loads CORE_CLASS through XdwSdkDL's class
 * loader once, then passes the activity and that loader to the core's init. The other methods
 * forward by reflection with matching parameter types. XdwSdkDL.load must have succeeded first;
 * otherwise the loader is null and init throws IllegalStateException. Until init has created the
 * core, each forwarded call is logged and skipped rather than thrown.
 */
package com.privovo.cqsdk.inner;

import android.app.Activity;
import android.content.Context;

import com.privovo.cqsdk.dl.DLHostLinkPluginManager;
import com.privovo.cqsdk.utils.Logger;

import dalvik.system.DexClassLoader;

/**
 * The SDK core inside the downloaded plugin, created through the class loader XdwSdkDL built and
 * called by reflection. The core answers through SdkHostApi.
 */
public class XdwSdkCore {

    /** The core's entry class in the plugin. */
    private static final String CORE_CLASS = "com.privovo.cqsdk.core.XdwCore";

    /**
     * Null until the first successful init and never cleared here, not even by recycle.
     */
    private Object core;

    private XdwSdkCore() {
    }

    public static XdwSdkCore getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final XdwSdkCore instance = new XdwSdkCore();
    }

    /**
     * Creates the core on first use and initialises it with the activity and the class loader its
     * classes came from.
     */
    public void init(Activity activity) {
        DexClassLoader classLoader = XdwSdkDL.getInstance().getClassLoader();
        if (core == null) {
            try {
                core = classLoader.loadClass(CORE_CLASS).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("SDK core not loaded", e);
            }
        }
        // Runs on every init call, not only the first, so the core can be initialised again with a
        // new activity.
        call("init", new Class<?>[]{Activity.class, DexClassLoader.class}, activity, classLoader);
    }

    public void showLogin(Context context) {
        call("showLogin", new Class<?>[]{Context.class}, context);
    }

    public void showPay(Context context, String payInfoJson) {
        call("showPay", new Class<?>[]{Context.class, String.class}, context, payInfoJson);
    }

    public void setRole(String type, String roleInfoJson) {
        call("setRole", new Class<?>[]{String.class, String.class}, type, roleInfoJson);
    }

    public void logout() {
        call("logout", DLHostLinkPluginManager.NO_ARGS);
    }

    public void recycle() {
        call("recycle", DLHostLinkPluginManager.NO_ARGS);
    }

    /**
     * A method the core lacks is also skipped, inside DLHostLinkPluginManager.invoke; an exception
     * the core throws comes back as a RuntimeException.
     */
    private void call(String name, Class<?>[] types, Object... args) {
        if (core == null) {
            Logger.e("SDK core not loaded, " + name + " skipped");
            return;
        }
        DLHostLinkPluginManager.invoke(core, name, types, args);
    }
}
