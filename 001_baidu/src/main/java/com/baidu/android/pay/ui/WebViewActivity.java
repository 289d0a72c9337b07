package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * Shows a wallet web page: "jump_url" (the service agreement when absent), with "bank_type" added
 * as a query parameter when given; "webview_title" names the title string.
 */
public class WebViewActivity extends BaseActivity {

    static final String PROTOCOL_URL = WalletRequests.secureBaseUrl + "/content/mywallet/h5/protocol.html";

    @Override
    protected void initView(String title) {
        super.initView(title);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("jump_url");
        if (TextUtils.isEmpty(url)) {
            url = PROTOCOL_URL;
        }
        if (extras != null && extras.getString("bank_type") != null) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + "bank_type=" + extras.getString("bank_type");
        }
        if (extras != null && extras.getString("webview_title") != null) {
            setTitle(ResourceUtil.getString(this, extras.getString("webview_title")));
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
