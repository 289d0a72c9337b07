/*
 * Maps a status object's errorCode to code and its type string to msg in a ResponseStatus;
 * UserCenterParser uses it for the "result" member of the user-center response.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ResponseStatus;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ResponseStatus parseJson(JSONObject jsonObject) throws JSONException {
        ResponseStatus usercenterResultType = new ResponseStatus();
        // Either key may be missing on its own; the other is still read, and code stays at
        // ResponseStatus's default.
        if (jsonObject.has("errorCode")) {
            usercenterResultType.code = jsonObject.getInt("errorCode");
        }
        if (jsonObject.has("type")) {
            usercenterResultType.msg = jsonObject.getString("type");
        }
        return usercenterResultType;
    }
}
