/*
 * Posts a web-page-ready message, with no payload, to the handler set in init.
 */
package com.baidu.mapframework.component.webview;

import android.os.Message;

public class WebPageReadyCommand extends WebViewCommand {
	@Override
	public void execute() {
		Message message = new Message();
		message.what = ComWebView.MSG_WEB_PAGE_READY_REQUEST;
		handler.sendMessage(message);
	}
}
