/*
 * Turns a recommendation-list JSON reply into a FeatureRecommendList. It reads the top-level
 * status keys first, then the result object's total and item array. Each item is handed to
 * FeatureRecommendParser.parseItem.
 */
package com.baidu.baidumaps.tour;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeatureRecommendParser2 extends BaseParser {
	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parseList(jsonObject);
	}

	public FeatureRecommendList parseList(JSONObject jsonObject) throws JSONException {
		FeatureRecommendList featureRecommendListType = new FeatureRecommendList();
		// Each key is read only when present, so an absent key leaves its field at 0 or null. A
		// present key of the wrong type throws JSONException to the caller.
		if (jsonObject.has("errorCode")) featureRecommendListType.errorCode = jsonObject.getInt("errorCode");
		if (jsonObject.has("type")) featureRecommendListType.type = jsonObject.getInt("type");
		if (jsonObject.has("err_msg")) featureRecommendListType.errorMessage = jsonObject.getString("err_msg");
		if (jsonObject.has("result")) {
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			if (jsonResult.has("total_num")) featureRecommendListType.totalNum = jsonResult.getInt("total_num");
			if (jsonResult.has("list")) {
				JSONArray jsonList = jsonResult.getJSONArray("list");
				for (int i = 0; i < jsonList.length(); i++) {
					// Items are appended in array order; an element that is not an object makes
					// this cast throw ClassCastException.
					JSONObject item = (JSONObject) jsonList.get(i);
					featureRecommendListType.addItem(new FeatureRecommendParser().parseItem(item));
				}
			}
		}

		return featureRecommendListType;
	}
}
