/*
 * Base class for commands sent from the page as JSON text. init must run before execute: it keeps
 * the web view and handler and pulls the invokeEvent, callbackEvent and param fields out of the
 * message. Subclasses read param with getParamData, act on it, and reply through sendResponse,
 * which posts a callback message to the handler.
 */
package com.baidu.mapframework.component.webview;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewCommand {

	public static final String INVOKE_EVENT_KEY = "invokeEvent";
	public static final String CALLBACK_EVENT_KEY = "callbackEvent";
	public static final String PARAM_KEY = "param";
	public static final String RESPONSE_DATA_KEY = "responseData";
	private String comId = null;
	protected ComWebView webView = null;
	private String jsMessage = null;
	private String invokeEventName;
	private String callbackEvent = null;
	private String paramData;
	protected Handler handler;

	public abstract void execute();

	/**
	 * If jsMsg is not a JSON object, handler and the three event fields stay null. Missing fields
	 * become empty strings. A param that is an object or array is kept as its JSON text, which
	 * subclasses parse again.
	 */
	public void init(String comId,ComWebView comWebView, String jsMsg, Handler handler) {
		this.comId = comId;
		this.webView = comWebView;
		this.jsMessage = jsMsg;
		JSONObject mObj = null;
		try {
			mObj = new JSONObject(jsMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mObj != null) {
			this.handler = handler;
			this.invokeEventName = mObj.optString(INVOKE_EVENT_KEY);
			this.callbackEvent = mObj.optString(CALLBACK_EVENT_KEY);
			this.paramData = mObj.optString(PARAM_KEY);
		}
	}

	/**
	 * Only JSONObject or JSONArray bodies are sent, wrapped as {"responseData": body,
	 * "callbackEvent": name}; other types are dropped.
	 */
	protected void sendResponse(Object messageBody) {
		if ((messageBody instanceof JSONObject) || (messageBody instanceof JSONArray)) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put(RESPONSE_DATA_KEY,messageBody);
				jsonObj.put(CALLBACK_EVENT_KEY,callbackEvent);
				String callbackMessage = jsonObj.toString();
				Message handlerMessage = new Message();
				handlerMessage.what = ComWebView.MSG_CALLBACK;
				handlerMessage.obj = callbackMessage;
				handler.sendMessage(handlerMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives null for text that is not a JSON object, and an empty string when invokeEvent is
	 * missing.
	 */
	protected static final String extractInvokeEvent(String jsMsg) {
		String invokeEvent = null;
		JSONObject jsonObj = null;
		if (JsonUtil2.isValidJson(jsMsg)) {
			try {
				jsonObj = new JSONObject(jsMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObj != null) {
				invokeEvent = jsonObj.optString(INVOKE_EVENT_KEY);
			}
		}
		return invokeEvent;
	}
	
	protected String getComId() {
		return comId;
	}

	protected String getParamData() {
		return paramData;
	}

	protected String getInvokeEventName() {
		return invokeEventName;
	}
}
