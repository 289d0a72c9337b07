/*
 * Reads a bar style object into a StyleBarType, copying the "phone" and "path" strings. A key that
 * is absent leaves its field at the StyleBarType default. parse() delegates here so the class can
 * serve as a generic BaseParser.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.StyleBarType;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleBarTypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleBarType(json);
	}

	public StyleBarType parseStyleBarType(JSONObject json) throws JSONException {
		StyleBarType styleBarType = new StyleBarType();
		if (json.has("phone")) {
			styleBarType.phone = json.optString("phone");
		}
		if (json.has("path")) {
			styleBarType.path = json.optString("path");
		}
		return styleBarType;
	}
}
