package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.SearchResultHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.baidumaps.ugc.usercenter.custom.StreetscapeWebViewClient;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterWebViewClient;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MapClientWebView;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Arrays;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterWebViewPage extends BaseGPSOffPage implements DownloadListener, TitleBar.TitleBarClickListener {

    /**
     * Signed URL, built once in parseArguments. reloadPage and isLoadedOrigin both read it, so
     * every load reuses the same pot timestamp.
     */
    private String url;

    private String title;

    private String contentType;

    private MapClientWebView webView;

    private TitleBar titleBar;

    private WebViewClient webViewClient;

    /**
     * Selects the WebViewClient in initViews. Null gives PageWebViewClient, the two known values
     * give the custom clients, and any other value leaves webViewClient null.
     */
    private String clientType;

    private Context context;

    private SMSBroadcastReceiver smsReceiver;

    /**
     * Sender numbers accepted by SMSBroadcastReceiver. They are set by the registerSMSListener
     * command and cleared together with the receiver.
     */
    private String[] smsSenderNumbers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle arguments = getPageArguments();
        // Without arguments there is no URL, so the page leaves the task; handleArguments does the
        // same when the URL is absent.
        if (arguments == null) {
            getTask().goBack();
        } else {
            handleArguments(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_center_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network, the connect-error state is shown, and its reload control later calls
        // reloadPage(true).
        if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            webView.showConnectError();
        } else {
            reloadPage(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.getWebView().stopLoading();
        // The receiver object can exist without being registered, because shouldOverrideUrlLoading
        // creates it before the origin check. In that case unregisterReceiver throws
        // IllegalArgumentException, which is ignored here.
        if (context != null && smsReceiver != null) {
            try {
                context.unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
            }
            smsReceiver = null;
            smsSenderNumbers = null;
        }
    }

    private boolean parseArguments(Bundle bundle) {
        boolean verifyResult = true;
        url = bundle.getString("webview_url");
        if (url != null) {
            url = buildSignedUrl(url);
        }

        if (url == null) {
            verifyResult = false;
        }
        // Title, content type and client type are read only when a URL is present; a missing title
        // becomes an empty string.
        if (verifyResult) {
            title = bundle.getString("webview_title");
            if (title == null) {
                title = "";
            }
            contentType = bundle.getString("webview_content_type");
            clientType = bundle.getString("webview_client_type");
        }
        return verifyResult;
    }

    private String buildSignedUrl(String url) {
        // 追加 pot 时间戳，并按排序后的参数生成 sign
        String paramString = "";
        // Splits off the query. The remaining path has no '?', so the else branch below reattaches
        // the signed query after a new '?'.
        if (url.contains("?")) {
            paramString += url.substring(url.indexOf('?') + 1, url.length());
            url = url.substring(0, url.indexOf('?'));
        }

        // pot is Unix time in seconds and is appended as the last parameter before sorting.
        long pot = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(paramString)) {
            paramString = "pot=" + String.valueOf(pot);
        } else {
            paramString += "&pot=" + String.valueOf(pot);
        }
        paramString = signParams(paramString);

        if(url.contains("?")){
            url += paramString;
        }else{
            url += "?"+ paramString;
        }
        return url;
    }

    private String signParams(String paramString) {
        StringBuilder querySb = new StringBuilder();
        String[] params = paramString.split("&");
        // Sorts whole key=value strings lexicographically, so the sign is computed over a
        // canonical order that does not depend on the incoming parameter order.
        Arrays.sort(params);
        querySb.append(params[0]);
        for(int i=1;i<params.length;i++){
            querySb.append("&").append(params[i]);
        }
        String signkey = Md5Util.md5(querySb.toString());

        // The sign is characters 8 through 23 of the string returned by Md5Util.md5 for the sorted
        // query.
        querySb.append("&sign=").append(signkey.substring(8,24));
        return querySb.toString();
    }

    private void handleArguments(Bundle bundle) {
        if (!parseArguments(bundle)) {
            getTask().goBack();
        }
    }

    private void pushUserInfo() {
        SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
        // Passes the device cuid, login token, OS name and app version to the page's setMsgInfo
        // function as a JSON string inside a single-quoted JS argument.
        String jsfunc = "javascript:setMsgInfo('{\"cuid\":\"%s\",\"bduss\":\"%s\",\"os\":\"%s\",\"ver\":\"%s\"}')";
        String bduss = "";
        // bduss stays empty when the user is not logged in.
        if (SapiAccountHelper.getInstance().isLogin2()) {
            bduss = SapiAccountHelper.getInstance().getBduss();
        }
        jsfunc = String.format(jsfunc, sysOSAPIv2.getCuid(), bduss, "android",
                getAppVersion(getActivity()));
        webView.getWebView().loadUrl(jsfunc);

    }

    /**
     * Returns the versionName, or an empty string when it is null or empty or the lookup throws.
     */
    private String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
            if (appVersion != null && appVersion.length() > 0) {
                return appVersion;
            } else {
                appVersion = "";
            }
        } catch (Exception e) {
        }
        return appVersion;
    }

    private void initViews(View view) {

        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setRightVisible(false);
        titleBar.setClickListener(this);

        webView = (MapClientWebView) view.findViewById(R.id.webview_content);
        webView.setDownloadListener(this);
        webView.setCacheMode(2);
        webView.setWebChromeClient(new JsLoginChromeClient(webView.getWebView()) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress update below 100 restarts the load timer, unless the view has
                // already failed or timed out.
                if (newProgress < 100 && !webView.isError() && !webView.isTimedOut()) {
                    webView.startLoadTimer();
                }
                if (newProgress == 100 && !webView.isError() && !webView.isTimedOut()) {
                    webView.showWebView();
                    // Only message center content receives the user info, and only once progress
                    // reaches 100 without error or timeout.
                    if(contentType != null && contentType.equals("com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE")){
                        pushUserInfo();
                    }

                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested space; for example, needing 1 MB yields a 2 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        if (clientType == null) {
            webViewClient = new PageWebViewClient(webView.getWebView());
        } else {
            if (clientType.equals("new_window_client_type")) {
                webViewClient = new UserCenterWebViewClient(context, title, webView);
            } else if (clientType.equals("street_scape_type")) {
                webViewClient = new StreetscapeWebViewClient(this, webView);
            }
        }
        webView.setWebViewClient(webViewClient);

        // The reload control passes true, so it reloads the current page when one exists.
        webView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage(true);
            }
        });

    }

    private void reloadPage(boolean preferedNetwork) {
        webView.setError(false);
        webView.startLoadTimer();
        // reload() is used only when a page is already loaded and the call comes from the reload
        // control. Otherwise, including the first load, the signed url is loaded.
        if (webView.getWebView().getUrl() != null && preferedNetwork) {
            webView.getWebView().reload();
        } else {
            webView.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onLeftClick(View view) {
        getTask().goBack();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Downloads are handed to an external app through an ACTION_VIEW intent, and only while
        // the fragment is attached.
        if (isAdded()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back first steps through the web history and leaves the page only when there is none.
        if (webView != null && webView.getWebView() != null && webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    final class PageWebViewClient extends LoginWebViewClient {

        public PageWebViewClient(final BaseWebView baseWebView) {
            super(baseWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts as true, so a URL the superclass handled, or any URL while the view is in
            // error, is not loaded by the WebView.
            boolean handled = true;

            if (!super.shouldOverrideUrlLoading(view, url) && !webView.isError()) {
                if (url.startsWith("tel") || url.startsWith("mailto")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("bdapp://map/") || url.startsWith("baidumap://map/")) {
                    OpenApiParser oap = new OpenApiParser(new SearchResultHandler(getActivity()));
                    oap.handleUrl(url);
                } else if (url.startsWith("bdapi://registerSMSListener")) {
                    String params = url.substring(url.indexOf("=") + 1);
                    if (smsReceiver == null) {
                        smsReceiver = new SMSBroadcastReceiver();
                    }
                    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    // The receiver is registered and the numbers stored only when the requesting
                    // page shares scheme and host with the loaded url.
                    if (context != null && isLoadedOrigin(view.getUrl())) {
                        context.registerReceiver(smsReceiver, filter);
                        // 提取号码
                        if (!params.contains(",")) {
                            smsSenderNumbers = new String[1];
                            smsSenderNumbers[0] = params;
                        } else {
                            smsSenderNumbers = params.split(",");
                        }
                    }
                } else if (url.startsWith("bdapi://removeSMSListener")) {
                    if (context != null && smsReceiver != null) {
                        context.unregisterReceiver(smsReceiver);
                        smsReceiver = null;
                        smsSenderNumbers = null;
                    }
                } else if (url.startsWith("bdapi://taxiBindSuccess")) {
                    // A taxi bind success URL closes this page.
                    getTask().goBack();
                } else {
                    // Returning false lets the WebView load any other URL itself.
                    handled = false;
                }
            }

            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a timeout or an error the error view stays; otherwise the page is shown and
            // the timer stopped.
            if (!webView.isTimedOut() && !webView.isError()) {
                webView.showWebView();
                webView.cancelLoadTimer();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the error so that later progress and finish callbacks keep the page hidden,
            // then takes the same path as a load timeout.
            webView.setError(true);
            webView.onLoadTimeout();
        }
    }

    class SMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    Object[] pdusObj = null;
                    if (bundle != null) {
                        pdusObj = (Object[]) bundle.get("pdus");
                        if (pdusObj != null) {
                            // Checks each PDU in order. The first one from a listed sender that
                            // has a body is delivered and the method returns, so at most one
                            // message is passed per broadcast.
                            for (Object p : pdusObj) {
                                SmsMessage msg = SmsMessage.createFromPdu((byte[]) p);
                                String senderNumber = msg.getOriginatingAddress();
                                if (smsSenderNumbers != null && smsSenderNumbers.length > 0
                                        && senderNumber != null
                                        && containsSender(senderNumber, smsSenderNumbers)) {
                                    String msgTxt = msg.getMessageBody();
                                    if (msgTxt != null) {
                                        deliverSmsToPage(msgTxt);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private String buildSmsScript(String msgTxt) {
        // onSMSReceived
        String jsfunc = "javascript:onSMSReceived('{\"msg\":\"%s\"}')";
        // 转义短信内容，避免破坏 JSON 与 JS 字符串
        String quoted = JSONObject.quote(msgTxt);
        // quote escapes quotes, backslashes and control characters and adds surrounding quotes,
        // which are cut off. Backslashes are then doubled and single quotes escaped, so the
        // single-quoted JS literal decodes back to the JSON text. Example: He said "hi" appears as
        // He said \\"hi\\" in the script, and JS reads that as He said \"hi\".
        String escaped = quoted.substring(1, quoted.length() - 1).replace("\\", "\\\\").replace("'", "\\'");
        jsfunc = String.format(jsfunc, escaped);
        return jsfunc;
    }

    private boolean isLoadedOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri loaded = Uri.parse(url);
        Uri current = Uri.parse(pageUrl);
        // Compares scheme and host case-insensitively and ignores port and path; a page URL
        // without a host never matches.
        return loaded.getHost() != null && loaded.getScheme() != null
                && loaded.getHost().equalsIgnoreCase(current.getHost())
                && loaded.getScheme().equalsIgnoreCase(current.getScheme());
    }

    private boolean containsSender(String senderNum, String[] senderNums) {
        boolean result = false;
        for (String s : senderNums) {
            // Exact string match, so a stored 106 does not match a sender of +86106.
            if (s.equals(senderNum)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void deliverSmsToPage(String msgTxt) {
        String jsfunc = buildSmsScript(msgTxt);
        webView.getWebView().loadUrl(jsfunc);
    }
}
