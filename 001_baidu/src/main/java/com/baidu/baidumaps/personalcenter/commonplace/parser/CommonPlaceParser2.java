/*
 * Turns one JSON object into a CommonPlaceSearchResult, copying each of geo, name, addr and
 * poiType only when its key is present.
 */
package com.baidu.baidumaps.personalcenter.commonplace.parser;

import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceSearchResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Desc: 常用地点 数据解析类
 */
public class CommonPlaceParser2 extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseResult(json);
    }

    /**
     * A missing key leaves its field at the default, which is null for the strings and 0 for
     * poiType, so an empty object yields an all-default record. A poiType that cannot be read as
     * an int, such as "abc", makes getInt throw JSONException to the caller.
     */
    public CommonPlaceSearchResult parseResult(JSONObject json)
            throws JSONException {
        CommonPlaceSearchResult commonPlaceInfo = new CommonPlaceSearchResult();

        if (json.has("geo")) {
            commonPlaceInfo.geo = json.getString("geo");
        }

        if (json.has("name")) {
            commonPlaceInfo.name =  json.getString("name");
        }

        if (json.has("addr")) {
            commonPlaceInfo.addr = json.getString("addr");
        }

        if(json.has("poiType")){
            commonPlaceInfo.poiType = json.getInt("poiType");
        }

        return commonPlaceInfo;
    }
}
