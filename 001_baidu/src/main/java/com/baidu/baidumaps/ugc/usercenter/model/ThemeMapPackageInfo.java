/*
 * Serializable description of a downloadable theme map package that carries both a local and a
 * remote version. toJson and parseJson map the same thirteen fields to and from a JSON object
 * string, so a record written out can be read back into an instance. isUpdateNeeded compares the
 * two versions through ComVersionUtils unless the state field rules it out.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.common.util.ComVersionUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeMapPackageInfo implements Serializable {
	public String id;
	public String name;
	public String category;
	public String remoteVersion;
	public String localVersion;
	public String type;
	public String downloadUrl;
	public String iconUrl;
	public String desc;
	public String comType;
	public int force;
	public String md5;
	public int state;

	/**
	 * 判断当前刷新是否有更新
	 */
	public boolean isUpdateNeeded() {
		// A state of 2 returns false whatever the versions say; otherwise needUpdate decides from
		// localVersion and remoteVersion.
		if (state == 2) {
			return false;
		}
		return ComVersionUtils.needUpdate(localVersion, remoteVersion);
	}

	public String toJson(){
		String json = null;
		try {
			JSONObject jobject = new JSONObject();
			jobject.put("id", id);
			jobject.put("name", name);
			jobject.put("category", category);
			jobject.put("remoteVersion", remoteVersion);
			jobject.put("localVersion", localVersion);
			jobject.put("type", type);
			jobject.put("downloadUrl", downloadUrl);
			jobject.put("md5", md5);
			jobject.put("iconUrl", iconUrl);
			jobject.put("comType", comType);
			jobject.put("force", force);
			jobject.put("state", state);
			jobject.put("desc", desc);

			// If put throws, json stays null, so callers get null rather than a partial string.
			json = jobject.toString();
		} catch (JSONException e) {
		}

		return json;
	}

	public ThemeMapPackageInfo parseJson(String json){
		try {
			// A string that fails to parse throws here before any field is touched, so the
			// instance keeps its previous values and the exception is only printed.
			JSONObject jobject = new JSONObject(json);
			// Missing keys do not keep old values: optString and optInt for force replace them
			// with their defaults.
			id = jobject.optString("id");
			name = jobject.optString("name");
			category = jobject.optString("category");
			remoteVersion = jobject.optString("remoteVersion");
			localVersion = jobject.optString("localVersion");
			type = jobject.optString("type");
			downloadUrl = jobject.optString("downloadUrl");
			md5 = jobject.optString("md5");
			iconUrl = jobject.optString("iconUrl");
			comType = jobject.optString("comType");
			force = jobject.optInt("force");
			// Only state falls back to its current value when the key is missing or not a number,
			// e.g. a stored state 2 survives parsing JSON without "state".
			state = jobject.optInt("state", state);
			desc =  jobject.optString("desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns this, so the call can be chained straight after new ThemeMapPackageInfo().
		return this;
	}
}
