/*
 * Reads a user-info response into a ResultWrapper. It copies err_no and err_msg and, only when
 * err_no is 0, parses result.user with UserDetailParser into status.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterInfoParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ResultWrapper parseJson(JSONObject jsonObject) throws JSONException {
        ResultWrapper userCenterInfo = new ResultWrapper();
        // Both keys must be present; if either is missing nothing is copied and the wrapper keeps
        // its defaults.
        if (jsonObject.has("err_no") && jsonObject.has("err_msg")) {
            userCenterInfo.code = jsonObject.optInt("err_no");
            userCenterInfo.message = jsonObject.optString("err_msg");
            // Any nonzero code leaves status unset, even if a user object was sent.
            if (userCenterInfo.code == 0) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (null != result && result.has("user")) {
                    userCenterInfo.status = new UserDetailParser().parseJson(result.optJSONObject("user"));
                }
            }
        }
        return userCenterInfo;
    }
}
