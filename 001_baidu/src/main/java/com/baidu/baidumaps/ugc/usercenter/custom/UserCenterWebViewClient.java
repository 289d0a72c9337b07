package com.baidu.baidumaps.ugc.usercenter.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.MapClientWebView;

public class UserCenterWebViewClient extends LoginWebViewClient {

    private Context mContext;
    private String title;
    private MapClientWebView mapWebView;

    public UserCenterWebViewClient(Context context, String title, MapClientWebView mapWebView) {
        super(mapWebView.getWebView());
        mContext = context;
        this.title = title;
        this.mapWebView = mapWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass is asked first, so it still handles its URLs while the view is in the
        // error state.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (mapWebView.isError()) {
            return true;
        }
        if (url.startsWith("bdapi://newWindow?page=")) {
            openNewWindowPage(url.substring((url.indexOf("=") + 1)));
            return true;
        }
        if (url.startsWith("http://")) {
            notifyPlatform(url);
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
        // A timed-out or failed load keeps its error view; the timer is only cancelled here on a
        // clean finish.
        if (mapWebView.isTimedOut() || mapWebView.isError()) {
            return;
        }
        mapWebView.showWebView();
        mapWebView.cancelLoadTimer();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // With no context nothing happens, not even the superclass callback, and the error flag
        // stays unset.
        if (mContext != null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mapWebView.setError(true);
            mapWebView.cancelLoadTimer();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MToast.show(mContext, R.string.load_timeout);
                    mapWebView.getWebView().stopLoading();
                    mapWebView.showReloadError();
                }
            });
        }

    }

    /**
     * Opens the URL unchanged in WebShellPage; with a null context the link is still consumed by
     * the caller but goes nowhere.
     */
    private void notifyPlatform(String url) {
        if (mContext != null) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            TaskManagerFactory.getTaskManager().navigateTo(mContext, WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * The new page receives the target URL, this client's title and a client type that marks it as
     * a new window.
     */
    private void openNewWindowPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putString("webview_title", title);
        bundle.putString("webview_client_type", "new_window_client_type");
        TaskManagerFactory.getTaskManager().navigateTo(mContext, UserCenterWebViewPage.class.getName(), "UserCenterWebViewPage", bundle);
    }
}
