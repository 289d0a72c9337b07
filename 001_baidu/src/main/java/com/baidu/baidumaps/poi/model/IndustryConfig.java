/*
 * Parses configuration text into its version, its data object and an MD5 checksum of the raw text,
 * and returns null for empty text, malformed JSON, a negative ver or a missing data object.
 */
package com.baidu.baidumaps.poi.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IndustryConfig {
    int version;
    JSONObject data;

    String checksum;

    private IndustryConfig() {
    }

    public static IndustryConfig parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            IndustryConfig object = new IndustryConfig();
            object.checksum = Md5Util.md5(jsonString);

            JSONObject json = new JSONObject(jsonString);
            // A missing ver reads as 0 and passes the check below; only negative versions are
            // rejected.
            object.version = json.optInt("ver");
            object.data = json.optJSONObject("data");
            if (object.version < 0 || object.data == null || TextUtils.isEmpty(object.checksum)) {
                return null;
            }
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
