package com.baidu.components.street.info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据引擎返回的当前街景信息：街景id、地址和室内楼层（每层的 name、pid）
 */
public class StreetInfo {

    public String streetId;
    public String address;
    public ArrayList<HashMap<String, String>> floors = new ArrayList<HashMap<String, String>>();

    /**
     * 按引擎返回的json更新；json为空或无法解析的部分清空
     */
    public void update(String json) {
        streetId = null;
        address = null;
        floors = new ArrayList<HashMap<String, String>>();
        if (json == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(json);
            streetId = info.optString("sid", null);
            address = info.optString("address", null);
            JSONArray floorArray = info.optJSONArray("floors");
            for (int i = 0; floorArray != null && i < floorArray.length(); i++) {
                JSONObject floor = floorArray.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("name", floor.optString("name"));
                item.put("pid", floor.optString("pid"));
                floors.add(item);
            }
        } catch (JSONException e) {
        }
    }
}
