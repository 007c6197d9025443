package com.shjuhe.sdk.manager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the aggregator SDK's channel manager (the host program): it keeps what the channel
 * plugin told it, one line a call ("init true", "login 1 login success", "pay 2 pay failed"), so a
 * run can read it back.
 */
public class ChannelSdkManager {

    private static final ChannelSdkManager instance = new ChannelSdkManager();

    public final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public void onChannelInit(boolean success) {
        told.add("init " + success);
    }

    public void onChannelLogined(int code, String msg, JSONObject data) {
        told.add("login " + code + " " + msg);
    }

    public void onChannelPay(int code, String msg, JSONObject data) {
        told.add("pay " + code + " " + msg);
    }
}
