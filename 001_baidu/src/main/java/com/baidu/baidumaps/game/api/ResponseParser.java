/*
 * Base parser whose parse accepts any reply and returns true; subclasses override it.
 */
package com.baidu.baidumaps.game.api;

import org.json.JSONObject;

/**
 * 服务器返回数据解析类的基类
 */
public class ResponseParser {
    public boolean parse(JSONObject jsonObj) {
        return true;
    }
}
