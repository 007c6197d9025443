package com.shjuhe.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregator SDK's configuration (the host program): the channel conf is the JSON
 * the host reads for this channel; until the host sets one it is empty.
 */
public class Configurationer {

    private static ChannelConf channelConf = new ChannelConf(new JSONObject());

    public static ChannelConf getChannelConf() {
        return channelConf;
    }

    public static void setChannelConf(String json) throws JSONException {
        channelConf = new ChannelConf(new JSONObject(json));
    }

    public static class ChannelConf {

        private final JSONObject conf;

        ChannelConf(JSONObject conf) {
            this.conf = conf;
        }

        /** A missing key throws JSONException. */
        public Object getValue(String key) throws JSONException {
            return conf.get(key);
        }
    }
}
