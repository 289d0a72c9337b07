/*
 * A WebView that turns on JavaScript when it is built. Before each loadUrl(String) call, it writes
 * the signed-in account's token as a secure cookie for BASE_URL and adds USER_AGENT_SUFFIX to the
 * user agent.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mapframework.common.account.SapiAccountHelper;

/**
 * ClassName: BaseWebView
 * Function: 继承自WebView，方便复用百度登录、地图相关信息等。
 */
public class BaseWebView extends WebView {
	private Context context;
	public static final String BASE_URL = "https://map.baidu.com";
	public static final String USER_AGENT_SUFFIX = " baidumap_ANDR";
	
	public BaseWebView(Context context) {
		this(context, null);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSettings();
	}

	private void initSettings() {
		getSettings().setJavaScriptEnabled(true);
		// removeJavascriptInterface exists only from API 11, so older versions skip the removal.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		
	}

	private void syncBdussCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie is rewritten on every load, so a token changed by a new login is picked up by
		// the next page.
		String cookieString = "BDUSS=" + SapiAccountHelper.getInstance().getBduss() + ";domain=baidu.com;path=/;secure";
		cookieManager.setCookie(BASE_URL, cookieString);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void loadUrl(String url) {
		syncBdussCookie(context);
		WebSettings ws = getSettings();
		String currUA = ws.getUserAgentString();
		// The contains check keeps the suffix from being appended again on repeated loads.
		if(!currUA.contains(USER_AGENT_SUFFIX)) {
			ws.setUserAgentString(currUA + USER_AGENT_SUFFIX);
		}
		super.loadUrl(url);
	}

}
