package com.privovo.cqsdk.core;

import android.app.Service;
import android.content.Intent;

/**
 * Stand-in for the SDK core's session service, run in the host's DLProxyService: it counts its
 * starts in XdwCore.told.
 */
public class SessionService {

    private Service host;
    private int starts;

    public void attach(Service proxy) {
        this.host = proxy;
    }

    public void onStartCommand(Intent intent) {
        starts++;
        XdwCore.told.add("session " + starts + " in " + host.getClass().getSimpleName());
    }
}
