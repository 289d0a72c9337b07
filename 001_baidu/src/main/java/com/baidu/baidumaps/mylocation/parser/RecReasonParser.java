/*
 * Reads a rec_reason object into RecReason, copying user_name, reason, user_logo and time_stamp as
 * strings when they are present.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.RecReason;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RecReasonParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseRecReason(json);
	}

	public RecReason parseRecReason(
			JSONObject input) throws JSONException {
		RecReason output = new RecReason();

        if (input.has("user_name")) {
            output.userName = input.getString("user_name");
        }
        // The adapter shows a row's reason only when this text is non-null and non-empty.
        if (input.has("reason")) {
            output.reason = input.getString("reason");
        }
        if (input.has("user_logo")) {
            output.userLogo = input.getString("user_logo");
        }
        if (input.has("time_stamp")) {
            output.timeStamp = input.getString("time_stamp");
        }


		return output;
	}

}
