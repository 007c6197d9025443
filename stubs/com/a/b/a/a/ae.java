package com.a.b.a.a;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Stand-in for the obfuscated HTTP client's response body: {@link #g()} reads it as a string.
 */
public class ae {

    private final ResponseBody body;

    ae(ResponseBody body) {
        this.body = body;
    }

    public String g() throws IOException {
        return body.string();
    }
}
