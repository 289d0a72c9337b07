/*
 * Reads the "A" part of a map style into an OpenmapText, copying the "name" and "key" strings when
 * present. Absent keys leave the fields at their defaults. parse() delegates here so the class
 * works as a generic BaseParser.
 */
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
		if (json.has("name")) {
			styleMapAType.name = json.optString("name");
		}
		if (json.has("key")) {
			styleMapAType.key = json.optString("key");
		}
		return styleMapAType;
	}

}
