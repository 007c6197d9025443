package com.privovo.cqsdk.net;

import com.a.b.a.a.y;

/**
 * The one HTTP client the SDK shares for its requests.
 */
public class HttpClientUtils {

    private final y httpClient = new y();

    private HttpClientUtils() {
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HttpClientUtils instance = new HttpClientUtils();
    }

    public y getHttpClient() {
        return httpClient;
    }
}
