package com.baidu.components.street.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据引擎返回的当前街景信息
 */
public class StreetInfo {

    /** 当前街景id，没有时为null */
    public String streetId;

    /**
     * 按引擎返回的json更新；json为空或无法解析时清空
     */
    public void update(String json) {
        streetId = null;
        if (json == null) {
            return;
        }
        try {
            streetId = new JSONObject(json).optString("sid", null);
        } catch (JSONException e) {
        }
    }
}
