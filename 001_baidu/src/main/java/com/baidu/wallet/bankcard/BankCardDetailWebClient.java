package com.baidu.wallet.bankcard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the limit page open in the same view; back then returns to the limit page.
 */
class BankCardDetailWebClient extends WebViewClient {
    final BankCardDetailActivity activity;

    BankCardDetailWebClient(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.reloadOnBack = 1;
        view.loadUrl(url);
        return true;
    }
}
