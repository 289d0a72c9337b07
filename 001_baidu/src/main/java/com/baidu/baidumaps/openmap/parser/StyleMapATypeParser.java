package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.OpenmapText;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMapATypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleMapAType(json);
	}

	public OpenmapText parseStyleMapAType(JSONObject json) throws JSONException {
		OpenmapText styleMapAType = new OpenmapText();
		// "name" fills title and "key" fills phone. Absent keys leave those fields at their
		// defaults.
		if (json.has("name")) {
			styleMapAType.title = json.optString("name");
		}
		if (json.has("key")) {
			styleMapAType.phone = json.optString("key");
		}
		return styleMapAType;
	}

}
