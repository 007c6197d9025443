package com.a.b.a.a;

import okhttp3.Response;

/**
 * Stand-in for the obfuscated HTTP client's response: {@link #d()} is success, {@link #h()} the body.
 */
public class ad {

    private final Response response;

    ad(Response response) {
        this.response = response;
    }

    public boolean d() {
        return response.isSuccessful();
    }

    public ae h() {
        return new ae(response.body());
    }
}
