/*
 * Wraps Android SharedPreferences for the component platform. The outer class reads and writes
 * simple values in a chosen store, and two nested classes each own a separate store and are handed
 * out as lazily created shared instances. Every write calls commit() at once, so the change is on
 * disk before the method returns. The config class keeps one JSON text shaped as
 * {"components":[{"id":...,"md5":...}]} under a single key and edits it by reading, parsing,
 * changing and writing it back, so that text must already be valid before per-component writes can
 * succeed.
 */
package com.baidu.mapframework.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
	private static final String STORE_NAME = "ComponentsPlatform";
	private Context mContext;
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor;
	private static AddConfigJsonToPerfence configPerfence;
	private static SupportConsolePerference supportConsolePerference;

	public PreferenceUtils(Context context) {
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE; the editor is created once here and reused for every
		// later put.
		mSettings = mContext.getSharedPreferences(STORE_NAME, 0);
		mEditor = mSettings.edit();
	}

	public PreferenceUtils(Context context, String storeName) {
		mContext = context;
		mSettings = mContext.getSharedPreferences(storeName, 0);
		mEditor = mSettings.edit();
	}

	public boolean contains(String key) {
		return mSettings.contains(key);
	}

	public void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * A missing key reads as false here and as "" in getString, so an absent key can't be told
	 * from a stored false or empty text; use contains for that.
	 */
	public boolean getBoolean(String key) {
		return mSettings.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public String getString(String key) {
		return mSettings.getString(key, "");
	}

	/**
	 * 单例
	 */
	public static synchronized AddConfigJsonToPerfence getConfigPerfence() {
		// The method is synchronized on the class, so concurrent first calls build only one
		// instance, and the MapSdk context from that first call is kept for the instance's life.
		if (null == configPerfence) {
			configPerfence = new AddConfigJsonToPerfence(MapSdk.getContext());
		}
		return configPerfence;
	}

	public static synchronized SupportConsolePerference getSupportConsolePerference() {
		if (null == supportConsolePerference) {
			supportConsolePerference = new SupportConsolePerference(
					MapSdk.getContext());
		}
		return supportConsolePerference;
	}

	public static class AddConfigJsonToPerfence {
		private static final String JSON_ARRAY_KEY = "components";
		private static final String JSON_COM_ID_KEY = "id";
		private static final String JSON_MD5_KEY = "md5";

		private static final String PERFENCE_KEY = "components";
		private static final String STORE_NAME = "ComponentJson";

		private static final String DEFAULT_COMPONENT_FILE = "components_plantform/default_component_summery.json";

		private Context context;
		private SharedPreferences settings;
		private SharedPreferences.Editor editor;
		private String json;

		public AddConfigJsonToPerfence(Context ctx) {
			context = ctx;
			settings = context.getSharedPreferences(STORE_NAME, 0);
			editor = settings.edit();
		}

		public boolean componentPerferenceReady() {
			return !TextUtils.isEmpty(getPreferenceJsonString());
		}

		/**
		 * 从配置文件里面移除此组件
		 */
		public void removeComFromPerfence(String comId) {
			String json = getString(PERFENCE_KEY);
			boolean empty = TextUtils.isEmpty(json);
			try {
				if (!empty) {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.getJSONArray(JSON_ARRAY_KEY);
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObjectItem = array.getJSONObject(i);
						// An item left empty by an earlier removal ends the search and is counted
						// as removed, so the stored text is rewritten without looking further.
						if (jsonObjectItem.length() == 0) {
							len--;
							break;
						}
						String comIdTmp = jsonObjectItem.getString(JSON_COM_ID_KEY);
						if (comIdTmp.equals(comId)) {
							len--;
							// Only id and md5 are dropped, so the item becomes {} and is stripped
							// below only when it held no other key.
							jsonObjectItem.remove(JSON_MD5_KEY);
							jsonObjectItem.remove(JSON_COM_ID_KEY);
							break;
						}
					}
					// Example: a single entry whose id matches takes len from 1 to 0, so the whole
					// value becomes "" and componentPerferenceReady turns false.
					if (len == 0) {
						putString(PERFENCE_KEY, "");
						return;
					} else {
						// 去掉被清空的组件项
						String resultJson = jsonObject.toString().replace("{},", "").replace(",{}", "");
						putString(PERFENCE_KEY, resultJson);
					}
				}
			} catch (JSONException e) {

			}
		}

		private void putString(String key, String value) {
			editor.putString(key, value);
			editor.commit();
		}

		private String getString(String key) {
			return settings.getString(key, "");
		}

		/**
		 * 这里集中更新配置文件
		 */
		public void updateComponentsPreference(String comPreference) {
			// Empty or null input is ignored, so this can't clear the store; only
			// removeComFromPerfence writes "".
			if (!TextUtils.isEmpty(comPreference)) {
				putString(PERFENCE_KEY, comPreference);
			}
		}

		public String getComPreferenceFromAssets() {
			return FileUtils.getStringFromAssertFile(context, DEFAULT_COMPONENT_FILE);
		}

		public String getPreferenceJsonString() {
			return getString(PERFENCE_KEY);
		}

		/**
		 * 根据ComponentId获取其Md5值
		 */
		public String getMd5FromPerfence(String comId) {
			String result = "";
			String json = getPreferenceJsonString();
			try {
				// An empty or unparsable store throws here, and the method returns "", which is
				// the same result as an unknown component id.
				JSONArray jsonArray = new JSONObject(json).getJSONArray(JSON_ARRAY_KEY);
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject comItem = jsonArray.getJSONObject(j);
					if (comId.equals(comItem.optString(JSON_COM_ID_KEY))) {
						result = comItem.optString(JSON_MD5_KEY);
						break;
					}
				}
			} catch (JSONException e) {
			}
			return result;
		}

		/**
		 * 把组件的Md5值写入配置文件
		 */
		public void putComMd5ToPerfence(String comId, String md5) {
			putComInfoToPerfence(comId, JSON_MD5_KEY, md5);
		}

		private void putComInfoToPerfence(String comId, String key, String value) {
			// While the store is still "", the parse below throws and nothing is written, so the
			// store must first be seeded, for instance through updateComponentsPreference.
			json = getPreferenceJsonString();
			try {
				boolean hasCom = false;
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray(JSON_ARRAY_KEY);
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject comItem = jsonArray.getJSONObject(j);
					// getString throws when an earlier item has no id, which aborts the whole
					// write.
					if (comId.equals(comItem.getString(JSON_COM_ID_KEY))) {
						hasCom = true;
						comItem.put(key, value);
						break;
					}
				}
				// A component not yet listed is appended as a new item that holds its id and the
				// given key.
				if (!hasCom) {
					JSONObject jsonObjectItem = new JSONObject();
					jsonObjectItem.put(JSON_COM_ID_KEY, comId);
					jsonObjectItem.put(key, value);
					jsonArray.put(jsonObjectItem);
				}
				String resultJsonString = jsonObject.toString();
				putString(PERFENCE_KEY, resultJsonString);
			} catch (JSONException e) {

			}
		}

	}

	public static class SupportConsolePerference {
		private static final String IS_CHECKED_KEY = "isChecked";
		private static final String PERFENCE_KEY = "supportConsoleLog";
		private static final String STORE_NAME = "ComponentSupportConsole";

		private Context context;
		private SharedPreferences settings;
		private SharedPreferences.Editor editor;

		public SupportConsolePerference(Context ctx) {
			context = ctx;
			settings = context.getSharedPreferences(STORE_NAME, 0);
			editor = settings.edit();
		}

		public void setSupportConsole(boolean support) {
			editor.putBoolean(PERFENCE_KEY, support);
			editor.commit();
			// Setting isChecked after the flag lets isChecked tell "never set" apart from "set to
			// false", since both of those read false from isSupportConsoleLog.
			setIsChecked();
		}

		public boolean isSupportConsoleLog() {
			return settings.getBoolean(PERFENCE_KEY, false);
		}

		private void setIsChecked() {
			editor.putBoolean(IS_CHECKED_KEY, true);
			editor.commit();
		}

		public boolean isChecked() {
			return settings.getBoolean(IS_CHECKED_KEY, false);
		}

	}

}
