package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * Stand-in for the sign-in SDK's sign-in page. There is no sign-in server: loading a sign-in
 * page shows the view set for a failed load and reports a refused sign-in.
 */
public class SapiWebView extends WebView {
    /**
     * The code a refused sign-in reports.
     */
    public static final int ERROR_REFUSED = -1;

    private AuthorizationListener authorizationListener;
    private View noNetworkView;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * The view shown when the sign-in page can't be loaded.
     */
    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void loadLogin() {
        refuse();
    }

    public void loadSmsLogin() {
        refuse();
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    private void refuse() {
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authorizationListener != null) {
                    authorizationListener.onFailed(ERROR_REFUSED, "sign-in refused");
                }
            }
        });
    }
}
