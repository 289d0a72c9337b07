package com.baidu.platform.comapi.util;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 顺序写出 JSON 文本：object/endObject、arrayValue/endArrayValue 成对使用，key 之后跟一个值
 */
public class JsonBuilder {

    private final StringBuilder json = new StringBuilder();
    /** 每层是否已写过元素（决定是否先写逗号） */
    private final ArrayList<Boolean> levels = new ArrayList<Boolean>();
    private boolean afterKey = false;

    public JsonBuilder object() {
        beforeValue();
        json.append('{');
        levels.add(false);
        return this;
    }

    public JsonBuilder endObject() {
        levels.remove(levels.size() - 1);
        json.append('}');
        return this;
    }

    public JsonBuilder arrayValue() {
        beforeValue();
        json.append('[');
        levels.add(false);
        return this;
    }

    public JsonBuilder endArrayValue() {
        levels.remove(levels.size() - 1);
        json.append(']');
        return this;
    }

    public JsonBuilder key(String key) {
        beforeValue();
        json.append(JSONObject.quote(key)).append(':');
        afterKey = true;
        return this;
    }

    /** 数字与布尔值原样写出，null 写为 null，其余写为字符串 */
    public JsonBuilder value(Object value) {
        beforeValue();
        if (value == null || value instanceof Number || value instanceof Boolean) {
            json.append(value);
        } else {
            json.append(JSONObject.quote(value.toString()));
        }
        return this;
    }

    /** 写入一段已成形的 JSON 文本作为值 */
    public JsonBuilder objectValue(String rawJson) {
        beforeValue();
        json.append(rawJson);
        return this;
    }

    public String getJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return getJson();
    }

    private void beforeValue() {
        if (afterKey) {
            afterKey = false;
            return;
        }
        int top = levels.size() - 1;
        if (top >= 0) {
            if (levels.get(top)) {
                json.append(',');
            }
            levels.set(top, true);
        }
    }
}
