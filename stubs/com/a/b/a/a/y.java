package com.a.b.a.a;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the obfuscated HTTP client (the client): hands on to OkHttp.
 */
public class y {

    private final OkHttpClient client = new OkHttpClient();

    public e a(ab request) {
        return new e(client.newCall(request.request));
    }
}
