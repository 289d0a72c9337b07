/*
 * Builds an OpenmapDetail from a map style object. It hands each of the sub-objects "D", "A", "B"
 * and "C" to its own parser, filling info, text, photo and location in turn.
 */
package com.baidu.baidumaps.openmap.parser;

import com.baidu.baidumaps.openmap.model.OpenmapDetail;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMapTypeParser extends BaseParser {
	
	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseStyleMapType(json);
	}

	public OpenmapDetail parseStyleMapType(JSONObject json) throws JSONException {
		OpenmapDetail styleMapType = new OpenmapDetail();
		// Each key is optional, and an absent one leaves its field unset. A key whose value is not
		// a JSON object makes getJSONObject throw, which aborts the whole parse.
		if (json.has("D")) {
			styleMapType.info = new StyleMapDTypeParser().parseStyleMapDType(json
					.getJSONObject("D"));
		}
		if (json.has("A")) {
			styleMapType.text = new StyleMapATypeParser().parseStyleMapAType(json
					.getJSONObject("A"));
		}
		if (json.has("B")) {
			styleMapType.photo = new StyleMapBTypeParser()
					.parseStyleMapBType(json.getJSONObject("B"));
		}
		if (json.has("C")) {
			styleMapType.location = new StyleMapCTypeParser()
					.parseStyleMapCType(json.getJSONObject("C"));
		}
		return styleMapType;
	}

}
