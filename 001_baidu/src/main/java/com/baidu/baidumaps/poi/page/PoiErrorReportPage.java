/*
 * Hosts a web form for reporting a problem with a POI. On first entry, onViewCreated reads the
 * page arguments, wires views and web clients in initViews, then calls loadReportUrl, which
 * appends post_data to the URL and loads it. initViews must come first because it assigns webView.
 * While a page loads, a spinner replaces the web view and a main-thread Handler arms a timeout;
 * onPageFinished cancels it, and timedOut links the two. At full progress the POI and device
 * fields reach the page through a javascript: call, and back presses walk the web history before
 * leaving.
 */
package com.baidu.baidumaps.poi.page;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.platform.comapi.util.NetworkUtil;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiErrorReportPage extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * Kept across view recreation, so a returning page reuses the same web view and its loaded
     * content.
     */
    private View rootView;
    private TextView errorText;
    private BaseWebView webView;
    private RelativeLayout waitingAlert;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private Handler timeoutHandler;

    private String title;
    private String url;
    private String postData;
    /**
     * Set by the timeout handler and checked in onPageFinished, so a page that finishes after the
     * timeout leaves the error showing.
     */
    private boolean timedOut = false;
    /**
     * These fields, down to uid, default to "" when absent, so injectPoiInfo never formats them as
     * null.
     */
    private String poiName;
    private String poiAddress;
    private String poiTel;
    private String mobileCuid;
    private String mobileType;
    private String mobileVersion;
    private String mobileOs;
    private String passportUid;
    private String uid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On back navigation the reused rootView already holds a configured web view, so arguments
        // are not reread and nothing reloads.
        if (!isNavigateBack()) {
            Bundle args = getPageArguments();
            if (args != null) {
                readArguments(args);
            }

            initViews();
            loadReportUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.report_error_webview, container, false);
        } else {
            // A View can have only one parent, so the reused root is detached from its old
            // container before the framework adds it again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    private void loadReportUrl() {
        // Reset so that the load finishing can hide the spinner.
        timedOut = false;
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(BaiduMapApplication.getInstance()
                .getApplicationContext());
        if (networkInfo == null) {
            showError();
        } else {
            hideError();
            try {
                if (postData == null) {
                    webView.loadUrl(url);
                } else {
                    // 附加传入参数
                    if (url.contains("?")) {
                        if (!url.endsWith("?") && !url.endsWith("&")
                                && !postData.startsWith("&")) {
                            url += "&" + postData;
                        } else {
                            url += postData;
                        }
                    } else {
                        url += "?" + postData;
                    }
                    webView.loadUrl(url);
                }
            } catch (Exception e) {

            }
        }
    }

    private void readArguments(Bundle args) {
        // title, url and postData may stay null; a null title leaves the layout's title text
        // unchanged.
        title = args.getString("title");
        url = args.getString("url");
        postData = args.getString("post_data");
        poiName = args.getString("poiname") == null ? "" : args.getString("poiname");
        poiAddress = args.getString("poiaddress") == null ? "" : args.getString("poiaddress");
        poiTel = args.getString("poitel") == null ? "" : args.getString("poitel");
        mobileCuid = args.getString("mobile_cuid") == null ? "" : args.getString("mobile_cuid");
        mobileType = args.getString("mobile_type") == null ? "" : args.getString("mobile_type");
        mobileVersion = args.getString("mobile_version") == null ? "" : args.getString("mobile_version");
        mobileOs = args.getString("mobile_os") == null ? "" : args.getString("mobile_os");
        passportUid = args.getString("passport_uid") == null ? "" : args.getString("passport_uid");
        uid = args.getString("uid") == null ? "" : args.getString("uid");
    }

    @SuppressLint("NewApi")
    private void initViews() {
        errorText = (TextView) rootView.findViewById(R.id.error);
        webView = (BaseWebView) rootView.findViewById(R.id.webview);
        waitingAlert = (RelativeLayout) rootView.findViewById(R.id.waiting_alert);

        leftButton = (Button) rootView.findViewById(R.id.title_btn_left);
        rightButton = (Button) rootView.findViewById(R.id.title_btn_right);
        titleText = (TextView) rootView.findViewById(R.id.title);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightButton.setVisibility(View.GONE);

        if (title != null) {
            titleText.setText(title);
        }

        timedOut = false;
        // Bound to the main looper so it can touch views. Any message marks the load as timed out,
        // stops it and shows errorText.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                timedOut = true;
                webView.stopLoading();
                showError();
            }
        };

        webView.setWebChromeClient(new JsLoginChromeClient(webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 报错页回调中加入POI信息，之后再通过js设置POI信息
                if (newProgress == 100) {
                    injectPoiInfo();
                }
            }
        });

        webView.setWebViewClient(new LoginWebViewClient(webView) {
            @Override
            public void onReceivedError(WebView webview, int errorCode,
                                        String description, String failingUrl) {
                // Load errors are ignored here; errorText appears only when there is no network or
                // when the timeout fires.
                return;
            }

            @Override
            public void onPageStarted(WebView webview, String url,
                                      Bitmap favicon) {
                waitingAlert.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // Each page start posts another timeout message; onPageFinished removes every
                // pending message with what 1.
                timeoutHandler.sendEmptyMessageDelayed(1, 30000); // 30秒超时
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                if (timedOut == false) {
                    timeoutHandler.removeMessages(1);
                    waitingAlert.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        webView.loadUrl(url);
                    } else if (url.startsWith("bdapi://")) {
                        if (url.startsWith("bdapi://goback")) {
                            PoiErrorReportPage.this.goBack();
                        }
                    }
                }
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gives the web view focus on press and release if it lacks it; returning false
                // lets WebView still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        // Web history is used only while the web view is visible; when the spinner or the error
        // hides it, back goes to the default handling.
        if (webView != null && webView.getVisibility() != View.INVISIBLE
                && webView.getVisibility() != View.GONE) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
                ret = super.onBackPressed();
            }
        } else {
            ret = super.onBackPressed();
        }

        return ret;
    }

    /**
     * Called on the no-network path and by the timeout; the spinner is hidden along with the web
     * view.
     */
    private void showError() {
        errorText.setVisibility(View.VISIBLE);
        waitingAlert.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
    }

    private void injectPoiInfo() {
        // The nine %s slots are filled in order by the escaped fields below, and the JSON text
        // travels as a single-quoted argument to correctPOIInfo in the loaded page.
        String jsfunc = "javascript:correctPOIInfo('{\"poiname\":\"%s\",\"poiaddress\":\"%s\","
                +"\"poitel\":\"%s\",\"cuid\":\"%s\",\"mobile_type\":\"%s\","
                +"\"mobile_version\":\"%s\",\"mobile_os\":\"%s\",\"passport_uid\":\"%s\","
                +"\"uid\":\"%s\"}')";
        jsfunc = String.format(jsfunc, escapeForJs(poiName), escapeForJs(poiAddress), escapeForJs(poiTel),
                escapeForJs(mobileCuid), escapeForJs(mobileType), escapeForJs(mobileVersion),
                escapeForJs(mobileOs), escapeForJs(passportUid), escapeForJs(uid));
        webView.loadUrl(jsfunc);
    }

    // Escapes a value for a JSON string that sits inside a single-quoted JS literal
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // Each escape must survive two decodings. One backslash becomes four; the JS layer leaves
        // two and JSON leaves one. A double quote becomes backslash, backslash, quote; JS leaves
        // an escaped quote and JSON leaves the quote. A newline becomes backslash, backslash, n,
        // which JSON turns back into a newline. A single quote needs only the JS layer.
        return value.replace("\\", "\\\\\\\\")
                .replace("\"", "\\\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\\\n")
                .replace("\r", "\\\\r");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_left:
            // Same rule as onBackPressed: step back through web history while the visible web view
            // can, otherwise leave the page.
            if (webView != null && webView.getVisibility() != View.INVISIBLE
                    && webView.getVisibility() != View.GONE) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                }
            } else {
                goBack();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending timeout so its handler cannot touch this page's views after destruction.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public String getPageLogTag() {
        return "StationPRPG";
    }

}
