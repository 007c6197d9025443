package com.a.b.a.a;

import java.io.IOException;

import okhttp3.Call;

/**
 * Stand-in for the obfuscated HTTP client's call: {@link #b()} executes it, hands on to OkHttp.
 */
public class e {

    private final Call call;

    e(Call call) {
        this.call = call;
    }

    public ad b() throws IOException {
        return new ad(call.execute());
    }
}
