package com.a.b.a.a;

import okhttp3.Request;

/**
 * Stand-in for the obfuscated HTTP client's request and its builder: hands on to OkHttp.
 */
public class ab {

    final Request request;

    ab(Request request) {
        this.request = request;
    }

    public static class a {

        private final Request.Builder builder = new Request.Builder();

        /** A form body, sent as POST. */
        public a a(r body) {
            builder.post(body.body);
            return this;
        }

        public a a(String url) {
            builder.url(url);
            return this;
        }

        public a a(d cacheControl) {
            builder.cacheControl(cacheControl.cacheControl);
            return this;
        }

        public ab d() {
            return new ab(builder.build());
        }
    }
}
