/*
 * Answers the page with device and app facts for the keys listed in the param text, a JSON array
 * such as ["OsName","Cuid"]. The facts are read from the system API once per command instance and
 * cached as strings. The reply is sent even when the array cannot be parsed.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.api.ComAPIManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoCommand extends WebViewCommand {
	/**
	 * Built lazily by ensureSystemInfo; every value is stored as a string.
	 */
	private HashMap<String, String> systemInfo;

	private void ensureSystemInfo() {
		if (systemInfo == null) {
			systemInfo = new HashMap<String, String>();
			systemInfo.put("OsName", ComAPIManager.getComAPIManager().getSystemAPI().getOsName());
			systemInfo.put("OsVersion", ComAPIManager.getComAPIManager().getSystemAPI().getOsVersion());
			systemInfo.put("AppVersion", ComAPIManager.getComAPIManager().getSystemAPI().getAppVersion());
			systemInfo.put("Oem", ComAPIManager.getComAPIManager().getSystemAPI().getOem());
			systemInfo.put("Channel", ComAPIManager.getComAPIManager().getSystemAPI().getChannel());
			// Numbers are stored as text, so a width of 1080 becomes "1080"; the two network flags
			// below become "1" or "0".
			systemInfo.put("ScreenWidth", "" + ComAPIManager.getComAPIManager().getSystemAPI().getScreenWidth());
			systemInfo.put("ScreenHeight", "" + ComAPIManager.getComAPIManager().getSystemAPI().getScreenHeight());
			systemInfo.put("ScreenXDpi", "" + ComAPIManager.getComAPIManager().getSystemAPI().getScreenXDpi());
			systemInfo.put("ScreenYDpi", "" + ComAPIManager.getComAPIManager().getSystemAPI().getScreenYDpi());
			systemInfo.put("NetworkAvailable",
					ComAPIManager.getComAPIManager().getSystemAPI().isNetworkAvailable() ? "1" : "0");
			systemInfo.put("WifiConnected",
					ComAPIManager.getComAPIManager().getSystemAPI().isWifiConnected() ? "1" : "0");
			systemInfo.put("NetworkType", "" + ComAPIManager.getComAPIManager().getSystemAPI().getNetworkType());
			systemInfo.put("Cuid", ComAPIManager.getComAPIManager().getSystemAPI().getCuid());
			systemInfo.put("Resid", ComAPIManager.getComAPIManager().getSystemAPI().getResId());
		}
	}

	@Override
	public void execute() {
		ensureSystemInfo();
		String param = getParamData();
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(param);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				String key = jsonArray.getString(i);
				// A key missing from the map gives null, and putting null removes the key, so
				// unknown names are left out of the reply.
				jsonObject.put(key, systemInfo.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendResponse(jsonObject);
	}
}
