package com.a.b.a.a;

import okhttp3.CacheControl;

/**
 * Stand-in for the obfuscated HTTP client's cache control: {@link #a} forces the network.
 */
public class d {

    public static final d a = new d(CacheControl.FORCE_NETWORK);

    final CacheControl cacheControl;

    private d(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }
}
