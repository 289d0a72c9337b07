package com.baidu.mapframework.widget;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterInfoParser;
import com.baidu.baidumaps.ugc.usercenter.params.AppRecommendLauncher;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript和原生交互
 */
public class LoginWebViewClient extends WebViewClient{

	/**
	 * The first three constants are matched as prefixes, the sync URL only as an exact match.
	 */
	private static final String MOBILE_URL = "bdapi://wappass_login.mobile?";
	
	private static final String CODE_URL = "bdapi://wappass_login.code?";
	
	private static final String ENV_URL = "bdapi://wappass_login.env?";
	
	private static final String SYNC_URL = "bdapi://wappass_login.sync";
	
	private static final String PLATFORM_NAME = "android";

	private static final Pattern CALLBACK_PATTERN = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	
	private BaseWebView webView;

	public LoginWebViewClient(BaseWebView baseWebView) {
		webView = baseWebView;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handle = true;
		// Returning true for these stops the WebView from trying to load the custom scheme, but
		// nothing else runs here.
		if(url.startsWith(MOBILE_URL) || url.startsWith(CODE_URL)){
		} else if(url.startsWith(ENV_URL)){
			String callback = url.substring(url.lastIndexOf("=") + 1);
			notifyPlatform(callback);
		} else if(url.equals(SYNC_URL)){ // 同步登录信息
			try {
				// An encoding failure is dropped; the URL still counts as handled.
				syncUserInfo();
			} catch (UnsupportedEncodingException e) {
			}
		} else{
			handle = false;			
		}
		return handle;
	}
	
	private void notifyPlatform(String callback){
		if (callback == null || !CALLBACK_PATTERN.matcher(callback).matches()) {
			return;
		}
		webView.loadUrl("javascript:" + callback + "('"+ PLATFORM_NAME +"')"); // 通知网页端原生环境名称
	}
	
	private void syncUserInfo() throws UnsupportedEncodingException{ // 保存登录信息
		// This is empty when no BDUSS cookie exists, and the request is still sent with that empty
		// value.
		final String bduss = readBduss();
		
		HashMap<String, String> urlReq = new HashMap<String, String>();
		urlReq.put("from", "mapandroid");
        urlReq.put("sysbduss", bduss);
        urlReq.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        urlReq.put("sysdevicesystem", "android");
        urlReq.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        urlReq.put("sysproductname", "map");
        urlReq.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
        urlReq.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        
        // Parameters parsed from the decoded phone info URL are merged in and can replace keys set
        // above; if that fails, only the cuid is added.
        try {
			String phoneInfoUrl = URLDecoder.decode(
					SysOSAPIv2.getInstance().getPhoneInfoUrl(), "UTF-8");
			urlReq.putAll(AppRecommendLauncher.parseUrlParams(phoneInfoUrl));
		} catch (Exception e) {
			urlReq.put("cuid", SysOSAPIv2.getInstance().getCuid());
		}
        
        // The signature covers every parameter collected so far, and "sign" is added only
        // afterwards, so it is not part of its own input.
        String sign = RequestSigner.signParams(urlReq);
        urlReq.put("sign", sign);
        
        // HashMap order is unspecified, so parameter order varies; only values are URL-encoded,
        // keys go in as they are.
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : urlReq.entrySet()) {
            sb.append("&").append(entry.getKey()).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String temp = sb.toString();
        // Drops the '&' in front of the first pair: "&a=1&b=2" becomes "a=1&b=2".
        if (temp.startsWith("&")) {
            temp = temp.replaceFirst("&", "");
        }

        AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://i.portal.example/api/v1/user/info?" + temp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						UserCenterInfoParser userCenterInfoParser = new UserCenterInfoParser();
						try {
							ResultWrapper userCenterInfo = userCenterInfoParser
									.parseJson(response);
							// Only code 0 leads to saveAccount; a JSON parse error is swallowed
							// and nothing is saved.
							if (userCenterInfo.code == 0) {
								saveAccount(userCenterInfo.status.avatar, bduss,
										userCenterInfo.status.nickName);
							}
						} catch (JSONException e) {
						}
					}

				});
	}

	private void saveAccount(String uid, String bduss, String displayName) {
		// Any empty argument aborts, so a sync with no BDUSS cookie never stores an account.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(displayName) || TextUtils.isEmpty(bduss))
			return;

		// Account info is refreshed only when validateAccount accepts the triple.
		if (SapiAccountHelper.getInstance().validateAccount(uid, bduss,
				displayName)) {
			BMSapiUtil.updateAccountInfoWhenLoginSuccess();
		}
	}
	
	private String readBduss() {
		String bduss = "";
		// getCookie returns null when no cookie is stored for the URL, which the check below
		// handles.
		String cookies = CookieManager.getInstance().getCookie(
				"http://portal.example");
		if (cookies == null) {
			return bduss;
		}
		String[] cookieStrs = (Pattern.compile(";")).split(cookies);
		for (String cookie : cookieStrs) {
			// The first segment containing "BDUSS=" wins, and its value is everything after its
			// first '=': " BDUSS=abc" gives "abc".
			if (cookie.contains("BDUSS=")) {
				bduss = cookie.substring(cookie.indexOf("=") + 1);
				break;
			}
		}
		return bduss;
	}
}
