/*
 * Reads a picture-upload response into a ThemeMapKey: err_no into typeId, err_msg into name, and
 * result.picId into url. It accepts a null argument and uses the opt getters, so a missing or
 * mistyped field falls back to a default rather than throwing.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapKey;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PicUploadParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ThemeMapKey parseJson(JSONObject aObject) throws JSONException {
        ThemeMapKey info = new ThemeMapKey();
        if (null != aObject) {
            // optInt gives 0 when err_no is absent or not numeric, and optString gives an empty
            // string for a missing err_msg.
            info.typeId = aObject.optInt("err_no");
            info.name = aObject.optString("err_msg");
        }
        if (null != aObject && aObject.has("result")) {
            // optJSONObject yields null when result is not an object, which the next check covers.
            JSONObject result = aObject.optJSONObject("result");
            if (result != null && result.has("picId")) {
                info.url =  result.optString("picId");
            }
        }
        return info;
    }
}
