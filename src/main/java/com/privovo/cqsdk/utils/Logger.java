/*
 * Wraps android.util.Log behind a static DEBUG switch that starts on, so e, i and d print only
 * while it is true; the one-argument overloads log under the fixed TAG.
 */
package com.privovo.cqsdk.utils;

import android.util.Log;

/**
 * 打印日志
 */
public class Logger {

    private static final String TAG = "xdwsdk";

    private static boolean DEBUG = true;

    public static void setDebug(boolean debug) {
        // Written with Log.e directly, so this line appears even when debug is being switched off.
        Log.e(TAG, "Logger is open!");
        DEBUG = debug;
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

}
