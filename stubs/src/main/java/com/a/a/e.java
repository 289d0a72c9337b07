// Stand-in for Gson under its obfuscated name (a = fromJson); hands on to com.google.gson.
package com.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class e {

    private final Gson gson = new Gson();

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
