/*
 * Sends usage-statistics pings as HTTP GET requests to one fixed endpoint. Each report method
 * starts from a fresh buildCommonParams map (resource id, device id from CommonParam.getCUID, SDK
 * level, version name, channel), wraps it in RequestParams, adds its own event keys and fires the
 * request through the one shared client and response handler. The channel is read from an app
 * asset on the first call and copied into the app's files directory, and later calls read that
 * copy.
 */
package com.baidu.components.radar;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.baidu.android.common.util.CommonParam;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

class RadarStatsReporter {
	
	/**
	 * Constant names are sent as-is through toString, so renaming a constant changes the value the
	 * server receives.
	 */
	private enum PageType{
		home,
		toolbox,
	}

	private enum ActionType {
		init,
		click,
		submit,
		load,
		view,
		move,
	}

	private Context context;
	private AsyncHttpClient client;
	private AsyncHttpResponseHandler responseHandler;
	private String url;
	
	/**
	 * The context is needed by getChannel and the device id lookup, so null is rejected here with
	 * a NullPointerException.
	 */
	RadarStatsReporter(Context context) {
		client = new AsyncHttpClient();
		responseHandler = new AsyncHttpResponseHandler();
		url = "http://client.map.example/place/v1/img/transparent.gif";
		if (context == null) {
			throw new NullPointerException("mContext is null");
		}
		this.context = context;
	}

	/**
	 * Builds a new map on every call, so each report pays for getChannel's file read on the
	 * calling thread.
	 */
	HashMap<String, String> buildCommonParams() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("resid", getResId());
		paramMap.put("cuid", CommonParam.getCUID(context));
		paramMap.put("os", getOsVersion());
		paramMap.put("sv", getVersionName());
		paramMap.put("channel", getChannel());
		return paramMap;
	}

	private String getResId() {
		return "41";
	}

	private String getOsVersion() {
		return "android" + android.os.Build.VERSION.SDK_INT;
	}

	private String getVersionName() {
		return "1.0.0";
	}

	/**
	 * When files/channel is missing, the trimmed asset text is returned and also written to that
	 * file; otherwise the file's trimmed text is returned. An IOException is swallowed, so ch
	 * keeps whatever it held when the exception happened.
	 */
	private String getChannel() {
		String ch = "";
		AssetManager am = context.getAssets();
		try {
			File fchannel = new File(new StringBuilder(String.valueOf(context
					.getFilesDir().getAbsolutePath())).append("/channel")
					.toString());
			if (!fchannel.exists()) {
				InputStream input = am.open("channel");
				byte[] bytes = new byte[input.available()];
				input.read(bytes);
				ch = new String(bytes).trim();
				// Re-derives the bytes from the trimmed text so the cached file holds exactly the
				// value returned in ch.
				bytes = new String(bytes).trim().getBytes();
				input.close();

				fchannel.createNewFile();
				FileOutputStream out = new FileOutputStream(fchannel);
				out.write(bytes);
				out.close();
			} else {
				FileInputStream in = new FileInputStream(fchannel);
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				ch = new String(bytes).trim();
				in.close();
			}
		} catch (IOException e) {
		}
		return ch;
	}

	/**
	 * isFirstTime true sends btn "shortcut", false sends btn "0".
	 */
	void reportClick(boolean isFirstTime) {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		params.put("feature", "map.component.radar");
		params.put("action", ActionType.click.toString());
		params.put("page", PageType.toolbox.toString());
		params.put("btn", isFirstTime ? "shortcut" : "0");
		client.get(url, params, responseHandler);
	}
	
	void reportInit() {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		params.put("feature", "map.component.radar");
		params.put("action", ActionType.init.toString());
		params.put("page", PageType.home.toString());
		params.put("btn", "0");
		client.get(url, params, responseHandler);
	}
	
	void reportQuickEntry() {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		params.put("da_src", "placewidget.quickentr");
		client.get(url, params, responseHandler);
	}
	
	/**
	 * The keyword is URL-encoded as UTF-8 before being appended, e.g. "a b" gives da_src
	 * "placewidgetHt.a+b". If the encoding is reported unsupported, the raw keyword is used
	 * instead.
	 */
	void reportHotKeyword(String keyword) {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		String encodeKeyWord;
		try {
			encodeKeyWord = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodeKeyWord = keyword;
		}
		params.put("da_src", "placewidgetHt." + encodeKeyWord);
		client.get(url, params, responseHandler);
	}
	
	/**
	 * Same encoding and fallback as reportHotKeyword, but with the placewidgetMt. prefix.
	 */
	void reportMtKeyword(String keyword) {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		String encodeKeyWord;
		try {
			encodeKeyWord = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodeKeyWord = keyword;
		}
		params.put("da_src", "placewidgetMt." + encodeKeyWord);
		client.get(url, params, responseHandler);
	}
	
	void reportMoreType() {
		HashMap<String, String> paramMap = buildCommonParams();
		RequestParams params = new RequestParams(paramMap);
		params.put("da_src", "placewidget.Moretype");
		client.get(url, params, responseHandler);
	}
}
