// Stand-in for the JSON-to-object converter the monitor component ships; hands on to Gson.
package com.json.convert;

import com.google.gson.Gson;

public class JsonConverter {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
