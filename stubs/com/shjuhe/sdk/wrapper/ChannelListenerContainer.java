package com.shjuhe.sdk.wrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the aggregator SDK's listener container (the host program): it keeps each result
 * the channel plugin reports ("7 logout"), so a run can read it back.
 */
public class ChannelListenerContainer {

    private static final ChannelListenerContainer instance = new ChannelListenerContainer();

    public final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    public static ChannelListenerContainer getInstance() {
        return instance;
    }

    public void onResult(int code, String msg, JSONObject data) {
        told.add(code + " " + msg);
    }
}
