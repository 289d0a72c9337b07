/*
 * Reads the integer "result" from a reply. A missing key still succeeds, leaving the value at 0.
 */
package com.baidu.baidumaps.game.model;

import com.baidu.baidumaps.game.api.ResponseParser;

import org.json.JSONObject;

public class IntResult extends ResponseParser {
    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public boolean parse(JSONObject jsonObj) {
        boolean isOk = false;
        try {
            // A result that getInt rejects throws, and parse returns false; so does a null object.
            if (jsonObj.has("result")) {
                value = jsonObj.getInt("result");
            }
            isOk = true;
        } catch (Exception e) {
        }
        return isOk;
    }
}
