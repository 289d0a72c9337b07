package com.baidu.mapframework.commonlib.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务端返回的 JSON 对象转成数据对象
 */
public abstract class BaseParser {
    public abstract BaseObject parse(JSONObject json) throws JSONException;
}
