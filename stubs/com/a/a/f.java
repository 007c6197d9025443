package com.a.a;

import com.google.gson.Gson;

/**
 * Stand-in for the obfuscated JSON mapper the SDK was built against: hands on to Gson.
 */
public class f {

    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String b(Object src) {
        return gson.toJson(src);
    }
}
