/*
 * Parses the param text as a JSON object and posts it to the handler as a widget request;
 * unparsable text posts nothing.
 */
package com.baidu.mapframework.component.webview;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetCommand extends WebViewCommand {
	@Override
	public void execute() {
		try {
			JSONObject param = new JSONObject(getParamData());
			Message message = new Message();
			message.what = ComWebView.MSG_WIDGET_REQUEST;
			message.obj = param;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
