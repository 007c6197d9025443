/*
 * Copies each of the six KEYS, read through XdwUtils.getMetaData, into the xdw_sdk_sp preferences
 * under the same key; each key is written by its own put, so the order of KEYS has no effect.
 */
package com.privovo.cqsdk.utils;

import android.content.Context;

/**
 * Copies the host's meta-data (gid, pid, mid, version_key, channel, sdk_url) into the SDK's
 * preferences, where XdwUtils reads them.
 */
public class SDKInfoCache {

    private static final String[] KEYS = {XdwBsInfoMap.GID, XdwBsInfoMap.PID, XdwBsInfoMap.MID,
            XdwBsInfoMap.VERSION_KEY, XdwBsInfoMap.CHANNEL, XdwBsInfoMap.SDK_URL};

    public static void getDefault(Context context) {
        SPUtils sp = SPUtils.getInstance(SPUtils.SP_NAME);
        for (String key : KEYS) {
            sp.put(key, XdwUtils.getMetaData(key));
        }
    }
}
