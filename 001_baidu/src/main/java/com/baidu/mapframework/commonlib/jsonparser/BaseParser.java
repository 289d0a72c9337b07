package com.baidu.mapframework.commonlib.jsonparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 把服务端返回的 JSON 对象转成数据对象
 */
public abstract class BaseParser {
    public abstract BaseObject parse(JSONObject json) throws JSONException;

    /**
     * Parses a JSON array given as text, each element with the item parser, in order. Malformed
     * text throws, unless optional is set, which gives an empty list instead.
     */
    protected ArrayList parser(String jsonArray, BaseParser itemParser, boolean optional) throws JSONException {
        ArrayList<BaseObject> items = new ArrayList<BaseObject>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                items.add(itemParser.parse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            if (!optional) {
                throw e;
            }
            items.clear();
        }
        return items;
    }
}
