package com.baidu.baidumaps.ugc.usercenter.custom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.MapClientWebView;

public class StreetscapeWebViewClient extends LoginWebViewClient {

    private BasePage page;
    private MapClientWebView mapWebView;

    public StreetscapeWebViewClient(BasePage page, MapClientWebView mapWebView) {
        super(mapWebView.getWebView());
        this.page = page;
        this.mapWebView = mapWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // While the view is in the error state every navigation is consumed, so nothing loads
        // until the flag is cleared elsewhere.
        if (mapWebView.isError()) {
            return true;
        }
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url.startsWith("bdapi://streetscape?")) {
            notifyPlatform(url.substring((url.indexOf("?") + 1)));
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mapWebView.startLoadTimer();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A load that already timed out or failed keeps its error view; only a clean finish
        // reveals the page and stops the timer.
        if (mapWebView.isTimedOut() || mapWebView.isError()) {
            return;
        }
        mapWebView.showWebView();
        mapWebView.cancelLoadTimer();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mapWebView.setError(true);
        mapWebView.cancelLoadTimer();
        // The toast and view changes are posted to the UI thread of the hosting page's activity.
        page.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.show(page.getActivity(), R.string.load_timeout);
                mapWebView.getWebView().stopLoading();
                mapWebView.showReloadError();
            }
        });
    }

    private void notifyPlatform(String url) {
        Bundle bundle = StreetscapeController.getInstance().buildUrlBundle(url);
        ComBaseParams comBaseParams = buildStreetscapeParams(url);
        if (bundle != null) {
            bundle.putString("from_source", "usercenter");
        }
        if (comBaseParams != null) {
            comBaseParams.putBaseParameter("from_source", "usercenter");
        }
        // The page opens if at least one of the two parameter sets was built, and a null one is
        // passed through as it is; with both null a failure toast is shown instead.
        if (bundle != null || comBaseParams != null) {
            StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE, bundle, comBaseParams);
        } else {
            MToast.show(page.getActivity(), "页面加载失败，稍后再试");
        }
    }

    /**
     * Returns whatever fillUrlParams gives back for a fresh ComBaseParams, which the caller allows
     * to be null.
     */
    private ComBaseParams buildStreetscapeParams(String url) {
        ComBaseParams params = new ComBaseParams();
        return StreetscapeController.getInstance().fillUrlParams(params, url);
    }
}
