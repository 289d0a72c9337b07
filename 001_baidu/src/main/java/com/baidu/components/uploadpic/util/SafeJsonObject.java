/*
 * JSONObject subclass whose getString returns null for missing or JSON-null keys instead of
 * throwing. BaseResult and PictureUploadResult rely on this. Other helpers read ints leniently and
 * test for present, non-null values.
 */
package com.baidu.components.uploadpic.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject extends JSONObject {

	public SafeJsonObject(String name) throws JSONException {
		super(name);
	}

	/**
	 * Copies the given object by serialising it and parsing the text again.
	 */
	public SafeJsonObject(JSONObject object) throws JSONException {
		super(object.toString());
	}

	public boolean isFlagSet(String key) throws JSONException {
		String flagString = getString(key);
		boolean result;

		// When the first branch is not taken, getInt may throw JSONException for a missing or
		// non-numeric value.
		if (AppUtil.isNullString(flagString) && AppUtil.isDecimal(flagString))
			result = (Integer.parseInt(flagString) == 1);
		else
			result = (getInt(key) == 1);

		return result;
	}

	@Override
	public String getString(String key) {
		if (super.isNull(key)) {
			return null;
		} else {
			String result;
			try {
				result = super.getString(key);
			} catch (JSONException e) {
				result = null;
			}

			return result;
		}
	}

	/**
	 * Returns 0 for missing, null or unparseable values. Numbers are truncated toward zero, so
	 * 12.9 or "12.9" gives 12. Negative values fail isDigits and go through getInt, so -3.5 gives
	 * -3.
	 */
	public int getIntLenient(String key) {
		if (isNull(key))
			return 0;
		int result = 0;
		String resultForString = "";
		try {
			resultForString = getString(key);
		} catch (Exception e) {
		}

		try {
			double doubleResultTmp = getDouble(key);
			int resultTmp = (int) doubleResultTmp;
			resultForString = resultTmp + "";
		} catch (Exception e) {
		}

		if (AppUtil.isDigits(resultForString))
			result = Integer.parseInt(resultForString);
		else
			try {
				result = getInt(key);
			} catch (JSONException e) {
			}

		return result;
	}

	/**
	 * True only for a key that is present and not JSON null.
	 */
	public boolean hasValue(String key) {
		return has(key) && !isNull(key);
	}
}
