/*
 * Shows a URL taken from the path argument in a plain in-app browser page. onCreateView inflates
 * the layout, and onViewCreated wires the header and footer controls before configuring the
 * WebView and loading the URL. The header shows loading text while a page starts and the page
 * title once it is received. The footer buttons go back, forward, reload or open the current URL
 * outside the app. Their enabled state follows the WebView history after each click and each
 * finished page.
 */
package com.baidu.mapframework.component.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.ComBasePage;

/**
 * 默认内置WebView页面
 */
public class DefaultWebViewPage extends ComBasePage {

    /**
     * bundle中,标记网络路径.
     */
    public static final String BUNDLE_KEY_PATH = "path";
    private static final String HTTP_PREFIX = "http://";

    /**
     * Page name that ComWebViewPage compares with the page field of a change-page request.
     */
    public final static String TAG="defaultWebViewPage";

    /**
     * Package-visible; set in onCreateView, so the clients and listeners below assume the view
     * already exists.
     */
    WebView webView;
    private Button closeButton;
    private TextView titleView;
    private ImageView footerBack;
    private ImageView footerForward;
    private ImageView footerRefresh;
    private ImageView footerOther;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 创建布局
        View contentView = inflater.inflate(R.layout.default_webview_page, container,
                false);
        webView = (WebView) contentView.findViewById(R.id.default_webview_page_webview);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initWebView();
    }

    /**
     * Called after each footer click and each finished page. A disabled button also gets the
     * no-back or no-forward image, so its look matches its state.
     */
    private void updateNavButtons() {

        if (webView.canGoBack()) {
            footerBack.setEnabled(true);
            footerBack.setImageResource(R.drawable.webshell_back);
        } else {
            footerBack.setEnabled(false);
            footerBack.setImageResource(R.drawable.webshell_noback);
        }
        if (webView.canGoForward()) {
            footerForward.setEnabled(true);
            footerForward.setImageResource(R.drawable.webshell_forward);
        } else {
            footerForward.setEnabled(false);
            footerForward.setImageResource(R.drawable.webshell_noforward);
        }
    }

    private void initViews(View view) {
        closeButton = (Button) view.findViewById(R.id.header_btn_left);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this page through the task instead of moving back in web history.
                getTask().goBack();
            }
        });
        titleView = (TextView) view.findViewById(R.id.header_tv_title);
        footerBack = (ImageView) view.findViewById(R.id.footer_back);
        footerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.goBack();
                updateNavButtons();

            }
        });
        footerForward = (ImageView) view.findViewById(R.id.footer_forward);
        footerForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.goForward();
                updateNavButtons();
            }
        });
        footerRefresh = (ImageView) view.findViewById(R.id.footer_refresh);
        footerRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the current page; the buttons refresh again when onPageFinished fires.
                webView.reload();
                updateNavButtons();
            }
        });
        footerOther = (ImageView) view.findViewById(R.id.footer_other);
        footerOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = webView.getUrl();
                // A null URL means nothing has loaded yet, so no intent is sent. Otherwise
                // ACTION_VIEW lets another app show the same URL.
                if (url == null) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
        });
        updateNavButtons();
    }

    private void initWebView() {
        String path = (String) getArguments().get(BUNDLE_KEY_PATH);
        // removeJavascriptInterface exists only from API 11 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN falls through to ACTION_UP, so either one gives the WebView focus if
                // it lacks it. Returning false lets the WebView still handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_UP: {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    }

                    break;
                }
                return false;
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Focus is requested at setup so the page can take input without an extra tap.
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setVisibility(View.VISIBLE);
        // Both clients are installed before loadUrl, so the very first page already updates the
        // title and buttons.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(path);
    }

    // 在此客户端中打开网页，而不是在默认浏览器
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 显示正在加载，空出标题位置
            titleView.setText(R.string.default_webview_page_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(HTTP_PREFIX)) {
                webView.loadUrl(url);
            } else if (url.startsWith("tel") || url.startsWith("mailto")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Refreshing here also covers navigations not started by the footer buttons, such as
            // tapped links.
            updateNavButtons();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Replaces the loading text set in onPageStarted with the page's own title.
            titleView.setText(title);
        }
    };
}
