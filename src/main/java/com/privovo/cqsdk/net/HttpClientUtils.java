/*
 * Process-wide holder of one OkHttpClient. It is created with the singleton on the first
 * getInstance, through the holder class. Every caller therefore shares its connection pool and
 * dispatcher threads.
 */
package com.privovo.cqsdk.net;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client the SDK shares for its requests.
 */
public class HttpClientUtils {

    private final OkHttpClient httpClient = new OkHttpClient();

    private HttpClientUtils() {
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HttpClientUtils instance = new HttpClientUtils();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
