/*
 * Builds a LocationResult from JSON, reading total_num and list only when present, so missing keys
 * keep the result's defaults.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.LocationResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装返回的Json数据
 */
public class MyLocationResultParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObj) throws JSONException {
		return parseResult(jsonObj);
	}

	public LocationResult parseResult(JSONObject jsonObj) throws JSONException {
		LocationResult result = new LocationResult();
		if (jsonObj.has("total_num")) {
			result.totalNum = jsonObj.getInt("total_num");
		}
		if (jsonObj.has("list")) {
			// The list object is handed to ResultListParser; a list value that is not a JSON
			// object makes getJSONObject throw JSONException.
			result.resultList = new ResultListParser().parseResultList(jsonObj.getJSONObject("list"));
		}
		return result;
	}

}
