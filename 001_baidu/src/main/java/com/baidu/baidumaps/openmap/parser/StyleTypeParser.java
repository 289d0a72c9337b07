/*
 * Top of the style parse chain: builds a StyleType from a style object, passing "map" to
 * StyleMapTypeParser and "bar" to StyleBarTypeParser. Absent keys leave the fields unset; a value
 * that is not a JSON object makes getJSONObject throw JSONException.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.StyleType;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleTypeParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleType(json);
	}

	public StyleType parseStyleType(JSONObject json) throws JSONException {
		StyleType styleType = new StyleType();
		if (json.has("map")) {
			styleType.map = new StyleMapTypeParser().parseStyleMapType(json
					.getJSONObject("map"));
		}
		if (json.has("bar")) {
			styleType.bar = new StyleBarTypeParser().parseStyleBarType(json
					.getJSONObject("bar"));
		}
		return styleType;
	}
}
