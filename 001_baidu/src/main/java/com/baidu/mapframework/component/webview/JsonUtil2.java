/*
 * Reports whether text parses as a JSON object; null, arrays and malformed text all give false.
 */
package com.baidu.mapframework.component.webview;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil2 {

	public static boolean isValidJson(String json) {
		boolean valid = false;
		if (json != null) {
			try {
				new JSONObject(json);
				valid = true;
			} catch (JSONException e) {
			}
		}
		return valid;
	}
}
