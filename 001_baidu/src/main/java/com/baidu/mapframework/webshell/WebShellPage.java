/*
 * Hosts a web page inside a map page: it reads the launch URL and display flags from the page
 * arguments, loads the URL into a WebView, and switches between a loading, error or content view
 * as WebView callbacks and a 60-second timer report. The inner WebClient catches custom-scheme
 * URLs from the page and routes them to sharing, other pages, the open-API parser, layout resizing
 * or the WebShellUrlRouter bridge, while ordinary URLs load normally. The shared flags timedOut
 * and loadFailed are set by the timer and the error callbacks, and onPageFinished shows the
 * content only when both are clear. Subclasses can take over URLs and page events by overriding
 * handlePageEvent.
 */
package com.baidu.mapframework.webshell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.SearchResultHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.baidumaps.promote.DisplayMetricsUtil;
import com.baidu.baidumaps.share.ShareImageTask;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShellPage extends BaseGPSOffPage implements View.OnClickListener, DownloadListener {

    public static final String JSON_KEY = "json";

    private static final int TIMEOUT_MS = 60 * 1000;//超时处理时间60秒

    private View rootView;
    /**
     * Created fresh in each onViewCreated and torn down in onDestroyView; it also holds the
     * handler map that the openSharePrompt branch looks up.
     */
    private WebShellUrlRouter jsBridge;

    /**
     * Launch URL with the phone-info query appended; also the fallback for reload and for opening
     * externally when the WebView has no current URL.
     */
    protected String url;
    protected String pageType;
    /**
     * Set by the timer thread when 60 seconds pass without onPageFinished; in onLoadTimeout it
     * decides whether the load is stopped.
     */
    private boolean timedOut = false;
    /**
     * Set by error and auth callbacks; blocks showing the content and the first-load history clear
     * until a new navigation resets it.
     */
    private boolean loadFailed = false;

    private boolean clearHistoryPending = false; // 一个flag：是否需要清除webView的历史

    /**
     * 底部Bar的显示状态（Gone/Visible）
     */
    private boolean showBottomBar = true;

    /**
     * 页面是否为推广页
     */
    private boolean fromPromote = false;

    /**
     * Events passed to handlePageEvent so a subclass can react to URL overrides and page start and
     * finish.
     */
    public enum PageEvent {
        ShouldOverrideUrl,
        PageStarted,
        PageFinished
    }
    /**
     * 用户点击左上角返回按钮时，是否先在网页历史中后退。
     */
    private boolean applyWebBack;
    private ShareTools shareTools;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.webshell, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge and its handlers are built before the arguments are read, so they exist even
        // on the early return below.
        jsBridge = new WebShellUrlRouter(this);
        jsBridge.initHandlers();

        // When returning to this page through the page stack, the arguments are not read again and
        // the earlier field values are reused; with no arguments at all, nothing is set up or
        // loaded.
        if (!isNavigateBack()) {
            Bundle args = getPageArguments();
            if (args == null) {
                return;
            }
            readArguments(args);
        }

        initViews();
        startLoad();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer here keeps it from firing onLoadTimeout after the views are gone.
        super.onDestroyView();
        cancelTimeout();
        jsBridge.destroyHandlers();
    }

    // *************** 网络加载相关 ***************/

    private void readArguments(Bundle args) {
        // The timeout timer is started here, before any view exists, so the 60 seconds count from
        // reading the arguments; onPageStarted then leaves this timer running.
        url = args.getString("webview_url");
        pageType = args.getString("WebPagType");
        applyWebBack = args.getBoolean("webview_apply_webback", false);
        showBottomBar = args.getBoolean("webshell_is_bottom_display", true);
        fromPromote = args.getBoolean("webview_from_promote", false);
        clearHistoryPending = true;
        // 检查有无参数
        if (url != null && !url.contains("?")) {
            url += "?";
        }
        // Promote pages skip the phone-info query; they get their data by script injection in
        // injectInfo once loading reaches 100.
        if(!fromPromote){
            url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        }
        startTimeout();
    }

    /**
     * 初始化控件
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initViews() {
        // 获取最上方的自定义标题栏控件
        titleBar = (TitleBar)rootView.findViewById(R.id.RelativeLayout_webshell_top);
        Button rightBtn = (Button) rootView.findViewById(R.id.title_btn_right);
        rightBtn.setVisibility(View.GONE);

        webView = (BaseWebView) rootView.findViewById(R.id.WebView_webshell);
        webClient = new WebClient(webView);
        chromeClient = new ChromeClient(webView);

        // 这里将Webview设置必要的参数
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // WebView databases are kept in the app's private "database" directory.
        final String dbPath = MapSdk.getContext().getDir("database", 0).getPath();
        webView.getSettings().setDatabasePath(dbPath);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Focus is requested on touch down and up so the page's input fields can take focus;
        // returning false leaves the touch to the WebView itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(this);

        // The views below are used by the show and update helpers, so initViews must run before
        // startLoad.
        bottomBar = rootView.findViewById(R.id.RelativeLayout_webshell_bottom);

        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar_webshell);
        loadingText = (TextView) rootView.findViewById(R.id.Text_webshell_loading);
        errorImage  = (ImageView) rootView.findViewById(R.id.ImageView_webshell_loaderr);

        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);

        refreshButton = (ImageView) rootView.findViewById(R.id.ImageButton_webshell_refresh);
        refreshButton.setOnClickListener(this);

        backButton = (ImageView) rootView.findViewById(R.id.ImageButton_webshell_back);
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) rootView.findViewById(R.id.ImageButton_webshell_forward);
        forwardButton.setOnClickListener(this);

        rootView.findViewById(R.id.ImageButton_webshell_other).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title);
    }

    private WebClient webClient;
    private ChromeClient chromeClient;
    private TitleBar titleBar;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView errorImage;
    private View bottomBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    /**
     * Public so ShareController can reach the WebView through the page.
     */
    public BaseWebView webView;
    private TextView titleText;
    /**
     * 网络连接超时计时
     */
    private Timer timeoutTimer;

    /**
     * 首次开始访问
     */
    private void startLoad() {
        // timedOut is cleared before loading so a timer from an earlier run does not block showing
        // the new page.
        StatisticsManager.getInstance().onEvent("webtemplate_open");
        timedOut = false;
        webView.loadUrl(url);
        showLoading();
        // The bottom bar's visibility must be set before updateNavButtons, which does nothing
        // while the bar is hidden.
        if (showBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        updateNavButtons();
    }

    /**
     * 显示正在加载
     */
    private void showLoading() {
        // The WebView is not hidden here, so after an error the error view stays until showWebView
        // runs on a later successful finish.
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载...");
        errorImage.setVisibility(View.GONE);
    }

    /**
     * 显示加载错误
     */
    private void showLoadError() {
        // The WebView is hidden, which also makes the back key in onBackPressed leave the page
        // instead of going back in web history.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        loadingText.setText("页面加载失败,请点击刷新重试");
        loadingText.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示真网页
     */
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    /**
     * 取消超时
     */
    private synchronized void cancelTimeout() {
        // Synchronized because it is called from the UI thread while the timer may be running;
        // purge drops the cancelled task and the null lets the next start create a fresh Timer.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * 更新底部状态条
     */
    private void updateNavButtons() {
        // Buttons are only updated while the bar is visible; each state swaps both the enabled
        // flag and the icon.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
                backButton.setImageResource(R.drawable.webshell_back);
            } else {
                backButton.setEnabled(false);
                backButton.setImageResource(R.drawable.webshell_noback);
            }
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
                forwardButton.setImageResource(R.drawable.webshell_forward);
            } else {
                forwardButton.setEnabled(false);
                forwardButton.setImageResource(R.drawable.webshell_noforward);
            }
            bottomBar.invalidate();
        }
    }

    /**
     * 开始超时记数
     */
    private void startTimeout() {
        // The pending timer is cancelled first so at most one timeout is pending at a time.
        timedOut = false;
        if (timeoutTimer != null) {
            cancelTimeout();
        }
        timeoutTimer = new Timer();
        // The task runs once after TIMEOUT_MS on the Timer's own thread, so onLoadTimeout must
        // move the UI work onto the UI thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                onLoadTimeout();
            }
        }, TIMEOUT_MS);
    }

    private void reload() {
        // A new timer is started and loadFailed cleared so a successful finish can show the
        // content again.
        startTimeout();
        loadFailed = false;
        // The current page is reloaded when the WebView has a URL; otherwise the launch URL, for
        // example after the first load failed before any URL was set.
        String reloadUrl = webView.getUrl();
        if (reloadUrl != null && !reloadUrl.equals("")) {
            webView.loadUrl(reloadUrl);
        } else {
            webView.loadUrl(url);
        }
        showLoading();
    }

    /**
     * 停止加载动画
     */
    private void stopLoad() {
        // Only the indicators are hidden; the WebView's visibility is left as it is.
        cancelTimeout();
        webView.stopLoading();
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    /**
     * 超时或加载错误
     */
    protected void onLoadTimeout() {
        // Shared by the timer and the error callbacks; stopLoading is called only when the timer
        // fired, since a failed load has already ended.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 调用停止，防止js继续执行，再弹出个对话框
                    if (timedOut) {
                        webView.stopLoading();
                    }
                    showLoadError();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 退出
     */
    private void exitPage() {
        // goBack here leaves this page on the page stack rather than going back in web history.
        stopLoad();
        goBack();
    }

    /**
     * 向页面注入用户手机相关的信息
     */
    private void injectInfo(){
        // Builds a javascript: URL calling the page's setInfo with one JSON string in single
        // quotes; the closing brace and call are appended after formatting, and the login token is
        // filled only for a logged-in user on a page with the launch URL's origin, otherwise it is
        // empty.
        String jsfunc = "javascript:setInfo('{\"loc_x\":\"%d\",\"loc_y\":\"%d\","
                + "\"c\":\"%d\","
                + "\"cuid\":\"%s\","
                + "\"os\":\"%s\","
                + "\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\",\"bduss\":\"%s\"";
        jsfunc = String.format(jsfunc, new Object[]{
                DisplayMetricsUtil.getLocX(),
                DisplayMetricsUtil.getLocY(), DisplayMetricsUtil.getCityId(),
                SysOSAPIv2.getInstance().getCuid(),
                DisplayMetricsUtil.getOs(),
                DisplayMetricsUtil.getModel(),
                DisplayMetricsUtil.getOsVersion(),
                DisplayMetricsUtil.getSdkVersion(),
                SapiAccountHelper.getInstance().isLogin2() && isStartOrigin(webView.getUrl())
                        ? SapiAccountHelper.getInstance().getBduss() : ""
        });
        jsfunc += "}')";
        webView.loadUrl(jsfunc);
    }

    /**
     * 判断当前页面是否与初始加载的页面同源（协议、主机、端口一致）
     */
    private boolean isStartOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        String host = base.getHost();
        String scheme = base.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(page.getHost())
                && scheme.equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    /**
     * Resizes the WebView to the content height in a "relayout?...&height=N" URL, scaled by screen
     * density, but never below the area under the title bar.
     */
    private void adjustHeight(String url) {
        // 参数保护
        if(rootView == null){
            return;
        }

        // URL结构：relayout?...&height=1000&...
        int index = url.indexOf("?");
        // With no query part there is nothing to read and the layout is left alone.
        if (index < 0) {
            return;
        }
        index++;
        String param = url.substring(index);
        String[] ps = param.split("&");
        // Only "key=value" pairs with exactly two parts are read, so "height" or "height=1=2" are
        // skipped; if several height pairs appear, each is applied and the last one wins.
        for (String p : ps) {
            String[] pvs = p.split("=");
            if (pvs.length != 2) {
                continue;
            }
            if(!"height".equals(pvs[0])){
                continue;
            }

            try{
                // 屏幕的高度
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // 这部分被topbar占掉了
                int titleBarHeight = titleBar.getHeight();

                // 页面内容的高度
                int contentHeight = Integer.parseInt(pvs[1]);
                // Worked example: height=500 at density 2 gives 1000 px; with a 100 px title bar
                // on a 1920 px screen, 1100 is less than 1920, so the height becomes 1820 to fill
                // the screen below the bar.
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                float density = SysOSAPIv2.getInstance().getDensity();
                // Densities below 1 count as 1, so the content is never scaled down.
                density = density<1?1:density;
                contentHeight = (int) Math.ceil(contentHeight*density);
                params.height = contentHeight;

                if (contentHeight+titleBarHeight < screenHeight) {
                    // 不足一屏时，铺满除topbar外的区域
                    params.height = screenHeight - titleBarHeight;
                }
                webView.setLayoutParams(params);
            }catch(Exception e){
                // 数据获取失败，全屏展示
                fullScreenLayout();
            }
        }
    }

    /**
     * 全屏展示
     */
    private void fullScreenLayout() {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Fills the root view below the title bar and scrolls back to the top; used when the
        // height value cannot be read or applied.
        params.height = rootView.getHeight() - titleBar.getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        webView.scrollTo(0, 0);
    }

    public void resetStack(String pagename) {
        // Resets the page stack's state to a record for the given page name under MapsActivity.
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                pagename);
        TaskManagerFactory.getTaskManager().resetStackStatus(
                record);
    }

    @Override
    public boolean onBackPressed() {
        // The back key is always consumed here except when the WebView is missing, where the base
        // class decides.
        boolean handled = true;
        if (webView == null) {
            handled = super.onBackPressed();
        } else if (webView.getVisibility() != View.INVISIBLE && webView.getVisibility() != View.GONE) {
            if (webView.canGoBack()) {
                webView.goBack();
                StatisticsManager.getInstance().onEvent("webtemplate_backward_by_backkey");
            } else {
                exitPage();
                StatisticsManager.getInstance().onEvent("webtemplate_close_by_backkey");
            }
        } else {
            exitPage();
            StatisticsManager.getInstance().onEvent("webtemplate_close_by_backkey");
        }
        return handled;
    }

    /**
     * Mirrors load progress in the progress bar and puts the page title into the title bar.
     */
    class ChromeClient extends JsLoginChromeClient {

        public ChromeClient(BaseWebView webView) {
            super(webView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values below 100 show the bar; at 100 the bar is hidden and promote pages get the
            // phone info through injectInfo.
            if (newProgress < 100) {
                //显示进度条
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                if (fromPromote) {
                    injectInfo();
                }
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleText.setText(title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 内嵌Webview网页加载器
     */
    final class WebClient extends LoginWebViewClient {

        /**
         * Routes WebView navigation into the page: custom URLs are handled in
         * shouldOverrideUrlLoading and the page lifecycle drives the timer, flags and views.
         */
        public WebClient(BaseWebView baseWebView) {
            super(baseWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }

            // 先交由父类处理
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            if (handlePageEvent(PageEvent.ShouldOverrideUrl, url)) {
                return true;
            }

            // 拦截返回请求
            if (url.startsWith("bdapi://goback")) {
                return true;
            }
            // 点击分享按钮
            else if (url.startsWith("bdapi://happiness_share")) {
                String pageTitle;
                String pageMessage;
                String pageUrl;
                try {
                    // The share JSON is everything after the first "=" in the URL, URI-decoded; a
                    // missing title, msg or url key throws and the request is dropped without
                    // sharing.
                    JSONObject param = new JSONObject(Uri.decode(url.substring(url
                            .indexOf('=') + 1)));
                    pageTitle = param.getString("title");
                    if (pageTitle == null || "".equals(pageTitle)) {
                        pageTitle = getString(R.string.happiness);
                    }
                    pageMessage = param.getString("msg");
                    pageUrl = param.getString("url");
                } catch (JSONException e) {
                    return true;
                }

                StatisticsManager.getInstance().onEvent("happy_share");

                // The screenshot comes from the WebView's drawing cache and is copied before being
                // handed to the task; if no cache bitmap is available, nothing is shared.
                webView.setDrawingCacheEnabled(true);
                Bitmap bmp = webView.getDrawingCache();
                ShareImageTask.ShareInfo bmpShareInfo = new ShareImageTask.ShareInfo();
                bmpShareInfo.subject = pageTitle;
                bmpShareInfo.content = pageMessage;
                bmpShareInfo.shareUrl = pageUrl;
                shareTools = new ShareTools(getActivity(), 4);
                ShareImageTask screenshotShareTask = new ShareImageTask(shareTools, getActivity(), bmpShareInfo);
                if (bmp != null) {
                    screenshotShareTask.execute(bmp.copy(bmp.getConfig(), false));
                }
                return true;
            } else if (url.startsWith("bdapp://map/") || url.startsWith("baidumap://map/")) {
                OpenApiParser newOpenApiParser = new OpenApiParser(
                        new SearchResultHandler(getActivity()));
                newOpenApiParser.handleUrl(url);
                return true;
            } else if (url.startsWith("bdapi://gopage")) { // 跳转到其他的page
                String page = Uri.parse(url).getQueryParameter("page");

                if (page != null && page.equalsIgnoreCase("AddPoiPage")) {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddPoiPage.class.getName());
                }
                return true;
            } else if (url.startsWith("bdapi://openSharePrompt")) { //分享上屏
                // The query after "?" is URL-decoded and parsed once just to check it is valid
                // JSON, then the raw string is passed under "json"; bad JSON or a missing handler
                // both end in the error toast.
                PromptController shareCon = (PromptController) jsBridge.getHandlers().get("openSharePrompt");
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    String jsonStr = URLDecoder.decode(url.substring(url.indexOf("?") + 1), "UTF-8");
                    JSONObject json = new JSONObject(jsonStr);
                    map.put("json", jsonStr);
                    shareCon.share(map);
                } catch (Exception e) {
                    MToast.show(getActivity(), "抱歉，参数错误，分享失败");
                }
                return true;
            } else if (url.startsWith("bdapi://")) {
                if (url.length() > 8) {
                    String func = url.substring(8, url.length());
                    jsBridge.dispatch(func);
                }
                return true;
            } else if (url.startsWith("relayout")) {
                adjustHeight(url);
                return true;
            } else if (url.startsWith("tel") || url.startsWith("mailto")) {
                // Phone and mail links go to another app; if none can open them, the failure is
                // ignored and the URL is still consumed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            // A URL the WebView will load itself starts a fresh attempt, so both flags are cleared
            // before returning false.
            timedOut = false;
            loadFailed = false;

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A timer is started only if none is pending, so the one from readArguments or reload
            // keeps counting across redirects.
            if (timeoutTimer == null) {
                startTimeout();
            }
            refreshButton.setImageResource(R.drawable.webshell_stop);
            updateNavButtons();
            handlePageEvent(PageEvent.PageStarted, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The timer is cancelled on every finish, but the content is shown only when no
            // timeout or error was recorded during this load.
            cancelTimeout();
            refreshButton.setImageResource(R.drawable.webshell_refresh);
            if (!timedOut && !loadFailed) {
                handlePageEvent(PageEvent.PageFinished, url);
                showWebView();
            }
            // 首次加载成功后清空webView的history
            if (clearHistoryPending && !loadFailed) {
                webView.clearHistory();
                clearHistoryPending = false;
            }
            updateNavButtons();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors reuse the timeout path to show the error view; timedOut stays as it was, so
            // loading is not stopped again.
            loadFailed = true;
            onLoadTimeout();
            updateNavButtons();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            // Auth requests are treated as a failed load and show the error view.
            loadFailed = true;
            onLoadTimeout();
        }

    }

    /**
     * 子类可重写以处理页面事件，返回true表示已处理
     */
    protected boolean handlePageEvent(PageEvent event, String url) {
        // Returning true makes shouldOverrideUrlLoading consume the URL; the return value is
        // ignored for page start and finish.
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {

        // A download URL is handed to another app only if some activity can view it; otherwise, or
        // on any exception, a toast says no app was found.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> list = MapSdk.getContext().getPackageManager()
                    .queryIntentActivities(intent, 0);

            if (list == null || list.size() == 0) {
                MToast.show(MapSdk.getContext(),"没有找到可以下载链接的应用.");
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            MToast.show(MapSdk.getContext(),"没有找到可以下载链接的应用.");
        }
    }

    /**
     * 点击事件响应
     */
    @Override
    public void onClick(final View view) {
        switch(view.getId()) {
            case R.id.title_btn_left:
                // The title back button goes back in web history only when the launch flag asks
                // for it and history exists; otherwise it leaves the page.
                if (applyWebBack && webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    exitPage();
                    StatisticsManager.getInstance().onEvent("webtemplate_close");
                }
                break;
            case R.id.ImageButton_webshell_back:
                // Back and forward clear both flags first, so a page reached this way can be shown
                // even after an earlier timeout or error.
                timedOut = false;
                loadFailed = false;
                webView.goBack();
                updateNavButtons();
                StatisticsManager.getInstance().onEvent("webtemplate_backward");
                break;
            case R.id.ImageButton_webshell_forward:
                timedOut = false;
                loadFailed = false;
                webView.goForward();
                updateNavButtons();
                StatisticsManager.getInstance().onEvent("webtemplate_forward");
                break;
            case R.id.ImageButton_webshell_refresh:
                // A visible progress bar means a load is running, so the button stops it;
                // otherwise it reloads.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    webView.stopLoading();
                    StatisticsManager.getInstance().onEvent("webtemplate_refresh_stop");
                } else {
                    reload();
                    StatisticsManager.getInstance().onEvent("webtemplate_refresh");
                }
                updateNavButtons();
                break;
            case R.id.ImageButton_webshell_other:
                // 调用外部浏览器浏览网页
                String loacationurl = webView.getUrl();
                // The page opens in an outside browser at the WebView's current URL, or at the
                // launch URL when there is none; failure to start it is ignored.
                if (loacationurl == null || loacationurl.equals("")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    Uri uri = Uri.parse(loacationurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                StatisticsManager.getInstance().onEvent("webtemplate_jump_out");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Performance timing is recorded only for pages launched with a page type, which is used
        // as the key for the end time.
        if (pageType != null) {
            PerformanceMonitor.getInstance().addArg("type", "WebPG");
            PerformanceMonitor.getInstance().addEndTime(pageType, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a happiness share has created shareTools.
        if (shareTools != null) {
            shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
        }
    }
}
