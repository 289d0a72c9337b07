/*
 * Reads the "B" part of a map style into an OpenmapPhoto, copying the "name" and "key" strings
 * when present. Absent keys leave the fields at their defaults. parse() delegates here so the
 * class works as a generic BaseParser.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.OpenmapPhoto;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMapBTypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleMapBType(json);
	}

	public OpenmapPhoto parseStyleMapBType(JSONObject json) throws JSONException {
		OpenmapPhoto styleMapBType = new OpenmapPhoto();
		if (json.has("name")) {
			styleMapBType.name = json.optString("name");
		}
		if (json.has("key")) {
			styleMapBType.key = json.optString("key");
		}
		return styleMapBType;
	}
}
