/*
 * Reads the "C" part of a map style into an OpenmapLocation, copying the "name" and "key" strings
 * when present. Absent keys leave the fields at their defaults. parse() delegates here so the
 * class works as a generic BaseParser.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.OpenmapLocation;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMapCTypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleMapCType(json);
	}

	public OpenmapLocation parseStyleMapCType(JSONObject json)
			throws JSONException {
		OpenmapLocation styleMapCType = new OpenmapLocation();
		if (json.has("name")) {
			styleMapCType.name = json.optString("name");
		}
		if (json.has("key")) {
			styleMapCType.key = json.optString("key");
		}
		return styleMapCType;
	}
}
