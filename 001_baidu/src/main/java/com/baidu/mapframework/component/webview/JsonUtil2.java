package com.baidu.mapframework.component.webview;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil2 {

	public static boolean isValidJson(String json) {
		boolean unused = false;
		if (json != null) {
			try {
				new JSONObject(json);
				unused = true;
			} catch (JSONException e) {
			}
		}
		return unused;
	}
}
