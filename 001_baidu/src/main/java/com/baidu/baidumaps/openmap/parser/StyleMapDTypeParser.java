/*
 * Reads the "D" part of a map style into an OpenmapInfo, copying the "name" and "key" strings when
 * present. Absent keys leave the fields at their defaults. parse() delegates here so the class
 * works as a generic BaseParser.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.OpenmapInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMapDTypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleMapDType(json);
	}

	public OpenmapInfo parseStyleMapDType(JSONObject json) throws JSONException {
		OpenmapInfo styleMapDType = new OpenmapInfo();
		if (json.has("name")) {
			styleMapDType.name = json.optString("name");
		}
		if (json.has("key")) {
			styleMapDType.key = json.optString("key");
		}
		return styleMapDType;
	}

}
