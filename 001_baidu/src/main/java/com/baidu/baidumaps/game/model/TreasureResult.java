/*
 * Parses the dig reply's "result" object into one Treasure; parse reports that Treasure's own
 * success.
 */
package com.baidu.baidumaps.game.model;

import com.baidu.baidumaps.game.api.ResponseParser;

import org.json.JSONObject;

/**
 * 单个宝藏响应类，对应挖宝接口返回的宝藏
 */
public class TreasureResult extends ResponseParser {
    private Treasure treasure;

    public Treasure getTreasure() {
        return treasure;
    }

    @Override
    public boolean parse(JSONObject jsonObj) {
        boolean isOk = false;
        try {
            // getJSONObject throws when result is missing or is not an object, and parse then
            // returns false.
            JSONObject data = jsonObj.getJSONObject("result");
            if (data != null) {
                treasure = new Treasure();
                isOk = treasure.parse(data);
            }
        } catch (Exception e) {
        }
        return isOk;
    }

}
