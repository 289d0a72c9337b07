/*
 * Reads an ancestor JSON object into a generic ShareInfo key/value/label triple. Each of nick, loc
 * and deviceid is copied only when present.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ShareInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AncestorParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseAncestor(jsonObject);
    }

    public ShareInfo parseAncestor(JSONObject jsonObject) throws JSONException {
        ShareInfo shareInfo = new ShareInfo();

        // Mapping: nick goes to key, loc to value, deviceid to label. Callers must read the values
        // back under these field names.
        if (jsonObject.has("nick")) {
            shareInfo.key = jsonObject.getString("nick");
        }
        if (jsonObject.has("loc")) {
            shareInfo.value = jsonObject.getString("loc");
        }
        if (jsonObject.has("deviceid")) {
            shareInfo.label = jsonObject.getString("deviceid");
        }
        return shareInfo;
    }
}
