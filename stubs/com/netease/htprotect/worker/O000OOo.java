package com.netease.htprotect.worker;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the anti-cheat SDK's protection worker: each pass checks the app it guards (a
 * debuggable build is flagged) and counts the passes; without a context it fails as the worker would.
 */
final class O000OOo {

    static int passes;
    static boolean debuggableSeen;

    static void access$4500(Context context) {
        debuggableSeen = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        passes++;
    }
}
