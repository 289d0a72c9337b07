/*
 * Moves the web view to status 4 when it is in status 1, 2 or 3; statuses 1 and 3 also send the
 * entrance parameters with null.
 */
package com.baidu.mapframework.component.webview;

public class WebSdkReadyCommand extends WebViewCommand {
	@Override
	public void execute() {
		int status = this.webView.getStatus();
		switch (status) {
		case 1:
			this.webView.setStatus(4);
			this.webView.sendEntranceParam(null);
			break;
		case 2:
			this.webView.setStatus(4);
			break;
		case 3:
			this.webView.setStatus(4);
			this.webView.sendEntranceParam(null);
			break;
		}
	}
}
