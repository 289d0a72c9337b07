/*
 * Answers the page with live values for the keys listed in the param text, a JSON array such as
 * ["CityId","Viewport"]. Unknown keys are skipped. The reply is sent even when the array cannot be
 * parsed, and in that case it is an empty object.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeInfoCommand extends WebViewCommand {
	@Override
	public void execute() {
		String param = getParamData();
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(param);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				String key = jsonArray.getString(i);
				if (key.equals("Location")) {
					// Coordinates are truncated to int, so 12958.7 becomes 12958.
					int locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
					int locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
					JSONObject location = new JSONObject();
					location.put("locX", locX);
					location.put("locY", locY);
					jsonObject.put("Location", location);
				} else if (key.equals("Bduss")) {
					String bduss = SapiAccountHelper.getInstance().getBduss();
					jsonObject.put("Bduss", bduss);
				} else if (key.equals("CityId")) {
					int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
					jsonObject.put("CityId", cityId);
				} else if (key.equals("Viewport")) {
					// Measured sizes are zero until the web view has been laid out.
					int width = webView.getMeasuredWidth();
					int height = webView.getMeasuredHeight();
					float density = ComAPIManager.getComAPIManager().getSystemAPI().getScreenDensity();
					try {
						JSONObject viewport = new JSONObject();
						// Viewport is given in density-independent units: 1080 measured pixels at
						// density 3.0 gives 360.0.
						viewport.put("width", width / density);
						viewport.put("height", height / density);
						jsonObject.put("Viewport", viewport);
					} catch (Exception e) {
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResponse(jsonObject);
	}
}
