/*
 * Turns JavaScript prompt() calls whose message starts with one of two prefixes into native
 * account calls: sending a dynamic password for a phone number, or logging in with that number and
 * password. The prompt's default value carries pipe-separated fields, and the last field names a
 * page function. When the asynchronous SapiAccountHelper call finishes, that function is invoked
 * through a javascript: URL with an error code or a bduss string. Callback names must match an
 * identifier path before they are spliced into that URL.
 */
package com.baidu.mapframework.widget;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import java.util.regex.Pattern;

public class JsLoginChromeClient extends WebChromeClient {

	private BaseWebView webView;

	private final static String MOBILE_PREFIX = "wappass_login.mobile";

	private final static String CODE_PREFIX = "wappass_login.code";

	/**
	 * Matches dotted identifier paths such as "app.onSent" or "$cb"; text with quotes,
	 * parentheses, spaces or semicolons fails, so only a plain function reference reaches the
	 * javascript: URL.
	 */
	private final static Pattern CALLBACK_PATTERN = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	public JsLoginChromeClient(BaseWebView baseWebView) {
		webView = baseWebView;
	}

	/**
	 * param url 页面的URL地址
	 * param message 接口名称
	 * param defaultValue 调用参数
	 * param result 处理结果
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		boolean handle = false;
		if (message.startsWith(MOBILE_PREFIX)) { // 发验证码，调用原生接口发送码值
			// Cancelling gives the page no return value from prompt(); results arrive later
			// through the callback instead. Messages with neither prefix return false and get the
			// default prompt handling.
			result.cancel();
			handle = sendSmsCode(defaultValue);
		} else if (message.startsWith(CODE_PREFIX)) { // 登录，调用原生接口登录
			result.cancel();
			handle = loginWithPassword(defaultValue);
		}
		return handle;
	}

	private boolean sendSmsCode(String value) {
		// For example "12345|onSent" gives two fields; any other count skips the request but still
		// reports the prompt as handled.
		String[] contents = value.split("\\|");
		if (contents.length == 2) {
			final String phoneNum = contents[0];
			final String callback = contents[1];
			SapiAccountHelper.getInstance().sendDynamicPwd(
					new SapiCallBack<SapiResponse>() {
						@Override
						public void onSuccess(SapiResponse sapiResponse) {
							callbackWithCode(callback, sapiResponse.errorCode);
						}

						@Override
						public void onNetworkFailed() {
							// The page gets -1 on network failure, the response errorCode on
							// success and the system error code otherwise.
							callbackWithCode(callback, -1);
						}

						@Override
						public void onSystemError(int i) {
							callbackWithCode(callback, i);
						}
					}, phoneNum);
		}
		return true;
	}

	private boolean loginWithPassword(String value) {
		String[] contents = value.split("\\|");
		// Expects exactly "phone|password|callback"; a value with more or fewer pipes sends
		// nothing.
		if (contents.length == 3) {
			final String phoneNum = contents[0];
			String password = contents[1];
			final String callback = contents[2];

			SapiAccountHelper.getInstance().loginByDynamicPwd(
					new SapiCallBack() {
						@Override
						public void onSuccess(SapiResponse response) {
							handleAccountResponse((SapiAccountResponse) response);
						}

						public void handleAccountResponse(
								SapiAccountResponse sapiAccountResponse) {
							// The page receives the bduss first, then the app's stored account
							// info is refreshed.
							callbackWithBduss(callback,
									sapiAccountResponse.bduss);
							BMSapiUtil.updateAccountInfoWhenLoginSuccess();
						}

						@Override
						public void onNetworkFailed() {
							// Both failure paths pass an empty string, so the page tells failure
							// from success by an empty bduss.
							callbackWithBduss(callback, "");
						}

						@Override
						public void onSystemError(int i) {
							callbackWithBduss(callback, "");
						}
					}, phoneNum, password);
		}
		return true;
	}

	private void callbackWithCode(String callback, int error) {
		if (!isCallbackName(callback)) {
			return;
		}
		webView.loadUrl("javascript:" + callback + "(" + error + ")");
	}

	private void callbackWithBduss(String callback, String bduss) {
		if (!isCallbackName(callback)) {
			return;
		}
		// The bduss is wrapped in single quotes so the page function receives it as a string
		// literal.
		webView.loadUrl("javascript:" + callback + "('" + bduss + "')");
	}

	private static boolean isCallbackName(String callback) {
		return callback != null && CALLBACK_PATTERN.matcher(callback).matches();
	}
}
