/*
 * Wraps one named private SharedPreferences of the SDK's app context, fetched through
 * InnerSdkManager when an instance is built, and offers boolean and string put and get helpers.
 */
package com.privovo.cqsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privovo.cqsdk.inner.InnerSdkManager;

/**
 * SharedPreferences of the app context under a given name.
 */
public class SPUtils {

    public static final String SP_NAME = "xdw_sdk_sp";
    public static final String PREF_IS_AGREE = "pref_is_agree";
    public static final String PREF_IS_ALL_OK = "pref_is_all_ok";

    private final SharedPreferences sp;

    private SPUtils(String name) {
        // InnerSdkManager must already hold a non-null app context, or this call throws;
        // getInstance builds a new wrapper on every call, with no caching.
        sp = InnerSdkManager.getInstance().getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value.
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
