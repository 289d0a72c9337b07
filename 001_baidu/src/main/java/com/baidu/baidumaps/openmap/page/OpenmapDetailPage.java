package com.baidu.baidumaps.openmap.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.UrlOpener;
import com.baidu.baidumaps.common.util.UrlResolver;
import com.baidu.baidumaps.openmap.list.OpenMapController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.place.widget.PlaceTitleBar;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLDecoder;
import java.util.Observable;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapDetailPage extends BaseGPSOffPage implements PlaceTitleBar.PlaceTitleBarListener{

    /**
     * Recreated on every onCreateView and captured by the web view callbacks; it is registered
     * with SearchResolver in onResume and removed again in onPause.
     */
    private OpenMapController presenter = null;

    /**
     * Kept across view recreation, so the web view and its loaded page survive a back navigation;
     * before reuse it is detached from its old parent.
     */
    private View rootView;

    /**
     * loadDetailUrl overwrites this with the value from UrlResolver, and a reload from update
     * loads whatever value it holds at that time.
     */
    private String detailUrl = "http://client.maps.example/place/pages/openmap.html";
    private PlaceTitleBar titleBar = null;
    private LinearLayout loadingLayout = null;

    private BaseWebView webView = null;
    /**
     * Set by showLoadError and cleared before each load; onProgressChanged reveals the content
     * only while it is false, so an error view is not replaced when progress reaches 100.
     */
    private boolean loadFailed = false;
    /**
     * Both animations are built lazily in onViewCreated, and only when animations are enabled;
     * goBack plays the exit animation only if it exists.
     */
    private Animation exitAnimation = null;
    private Animation enterAnimation = null;

    /**
     * Handles the messages posted by the controller: run a script, reload the page,
     * or adapt the web view height.
     */
    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes every notification carries a Message; any other object throws
        // ClassCastException.
        Message msg = (Message) data;
        switch (msg.what) {
            // obj is a string loaded as a URL into the page, for example a script run in the
            // current document.
            case 1:
                String jsfunc = (String) msg.obj;
                webView.loadUrl(jsfunc);
                break;
            // A reload uses LOAD_DEFAULT rather than the cache-first mode of the first load, so
            // cached content is reused only when its HTTP headers allow it.
            case 2:
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                loadFailed = false;
                webView.loadUrl(detailUrl);
                break;
            case 3:
                if (rootView != null) {
                    String func = (String) msg.obj;
                    //adapt the height of webview
                    // hide loading text and layout
                    webView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.poi_detail_loading_layout).setVisibility(View.GONE);

                    // Only the query part after the first "?" is read; pairs without exactly one
                    // "=" are skipped, and the break below stops at the first "height" pair.
                    int index = func.indexOf("?");
                    if (index >= 0) {
                        String[] params = func.substring(++index).split("&");
                        for (String s : params) {
                            String[] k_v = s.split("=");
                            if (k_v.length == 2) {
                                if ("height".equals(k_v[0])) {
                                    LayoutParams bgParam;
                                    try {
                                        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                                        int marginHeight = rootView.findViewById(R.id.poidetail_map_topbar).getHeight();
                                        int height = Integer.parseInt(k_v[1]);
                                        bgParam = webView.getLayoutParams();
                                        // The page height is scaled by screen density, with
                                        // densities below 1 taken as 1. Example at density 2 with
                                        // a 100 px title bar on a 1280 px screen: height 400 gives
                                        // 800, and 800 + 100 < 1280, so the view grows to 1180.
                                        // Height 700 gives 1400, which is not below 1280, so 100
                                        // px (50 × 2) of padding is added for 1500.
                                        bgParam.height = (int) Math.ceil(height * ((SysOSAPIv2.getInstance().getDensity() < 1
                                                ? 1 : SysOSAPIv2.getInstance().getDensity())));
                                        if (bgParam.height + marginHeight < screenHeight) {
                                            bgParam.height = screenHeight - marginHeight;
                                        } else {
                                            bgParam.height = (int) Math.ceil(50
                                                    * ((SysOSAPIv2.getInstance()
                                                    .getDensity() < 1 ? 1 : SysOSAPIv2
                                                    .getInstance().getDensity())))
                                                    + bgParam.height;
                                        }
                                        webView.setLayoutParams(bgParam);
                                    }catch (Exception e){
                                        bgParam = webView.getLayoutParams();
                                        bgParam.height = LayoutParams.MATCH_PARENT;
                                        bgParam.width = LayoutParams.MATCH_PARENT;
                                        webView.setLayoutParams(bgParam);
                                    }
                                    // Leaves only the parameter loop; the switch still ends at the
                                    // break below.
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only once per page instance; later calls hand back the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.openmap_detail_page, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Built before initViews, since the web view callbacks read this field when they fire.
        presenter = new OpenMapController(getActivity());
        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.registerView(this);

        // On a fresh navigation the arguments must be applied before the item check, because the
        // check runs on the controller those arguments fill.
        if (!isNavigateBack()) {
            Bundle bundle = getPageArguments();
            if (bundle != null) {
                applyArguments(bundle);
            }
            if (!presenter.hasCurrentItem()) {
                // Leaving here skips the exit animation, since the page never showed anything.
                getTask().goBack(null);
                return;
            }
        }

        // Also covers returning to this page when the controller no longer has an item; goBack may
        // first play the exit animation.
        if (!presenter.hasCurrentItem()) {
            goBack(null);
            return;
        }

        // The detail page is loaded only on fresh navigation with arguments; on a back navigation
        // the reused web view keeps the page it already shows.
        if (!isNavigateBack()) {
            Bundle bundle = getPageArguments();
            if (bundle != null) {
                loadDetailUrl();
            }
        }

        if (GlobalConfig.getInstance().isAnimationEnabled()) {

            if (exitAnimation == null)
            {
                // Slides the page down by its own height over 300 ms; the enter animation is the
                // reverse, rising from one page-height below.
                exitAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, (float) 1);
                exitAnimation.setDuration(300);
            }

            if (enterAnimation == null)
            {
                enterAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                enterAnimation.setDuration(300);
            }

            // The enter slide runs only when the page was opened with from_map set, the same
            // condition goBack uses for the exit slide.
            if (!isNavigateBack() && presenter.inDetailPage)
                rootView.startAnimation(enterAnimation);

            // Back navigation finishes only when the exit slide ends, which is why goBack starts
            // the animation instead of going back directly.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    getTask().goBack(null);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the controller is registered only while the
        // page is in the foreground.
        SearchResolver.getInstance().unRegSearchModel(presenter);
    }

    @Override
    public boolean onBackPressed() {
        goBack(null);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(presenter);
    }

    @Override
    public String getPageLogTag() {
        return "PoiDPG";
    }


    /**
     * Missing keys default to 0 and false; nothing is stored when the controller has not been
     * created yet.
     */
    public void applyArguments(Bundle bundle) {
        if (bundle != null) {
            int currentIndex = bundle.getInt("current_index", 0);
            int currentPage = bundle.getInt("current_page", 0);
            int currentDistanceIndex = bundle.getInt("current_distance_index", 0);
            boolean fromMap = bundle.getBoolean("from_map", false);
            if (presenter != null) {
                presenter.currentIndex = currentIndex;
                presenter.inDetailPage = fromMap;
                presenter.currentPage = currentPage;
                presenter.currentDistanceIndex = currentDistanceIndex;
            }
        }
    }

    /**
     * Called when loading reaches 100% without an error; it hides the spinner along with the
     * loading layout.
     */
    private void showContent() {
        webView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.poi_detail_loading_pbar).setVisibility(View.GONE);
    }

    private void initViews() {
        initWebView();

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.poi_detail_loading_layout);

        titleBar = (PlaceTitleBar) rootView.findViewById(R.id.poidetail_map_topbar);
        titleBar.setListener(this);
    }

    /**
     * Prefers cached content for the first load. The web view is hidden right after loadUrl and
     * only the spinner is shown, until onProgressChanged or showLoadError changes the views.
     */
    private void loadDetailUrl() {

        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        detailUrl = UrlResolver.resolveUrl(detailUrl, getActivity());
        loadFailed = false;

        webView.loadUrl(detailUrl);

        webView.setVisibility(View.GONE);
        rootView.findViewById(R.id.poi_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.poi_detail_loading_pbar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.poi_detail_loading_textview).setVisibility(View.GONE);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView() {
        // DOM storage, a database kept in the app-private "database" directory and the application
        // cache are all turned on, so the page can store data on the device.
        webView = (BaseWebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = getActivity().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setFocusable(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setWebChromeClient(new JsLoginChromeClient(webView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the content is shown unless an error was recorded, but the
                // controller's info-window script is injected in both cases.
                if (newProgress == 100) {
                    if (!loadFailed) {
                        showContent();
                    }
                    String setOpenmapinfoJs = presenter.buildInfoWindowScript();
                    webView.loadUrl(setOpenmapinfoJs);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long currentQuota, long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Each time the quota is exceeded, it is raised to twice the size the page
                // estimated.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                boolean handled = super.onJsPrompt(view, url, message, defaultValue, result);
                if (!handled) {
                    String newJsprompt = URLDecoder.decode(message);
                    if (newJsprompt.startsWith("bdapi://")) {
                        result.cancel();
                        presenter.handleCommand(newJsprompt.substring(8));
                        handled = true;
                    }
                }
                return handled;
            }
        });

        webView.setWebViewClient(new LoginWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled = super.shouldOverrideUrlLoading(webView, url);
                if (handled) {
                    return true;
                }
                if (url.startsWith("bdapi://")) {
                    if (url.length() > 8) {
                        String func = url.substring(8, url.length());
                        presenter.handleCommand(func);
                    }
                } else if (url.startsWith("http://")) {
                    presenter.openWebPage(url);
                } else {
                    if (!url.startsWith("tel")
                            || getActivity() == null
                            || getActivity().getApplicationContext() == null
                            || DialogStyleDefaults
                            .isFullscreenTitleDialog(getActivity()
                                    .getApplicationContext())) {
                        if (getActivity() != null) {
                            UrlOpener.openUrl(url, getActivity());
                        }

                    }
                }
                return true;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error code, description, failing URL and, when known, the item name are
                // added as statistics parameters before the error view is shown.
                StatisticsManager.getInstance().addParam("code", errorCode);
                StatisticsManager.getInstance().addParam("desc", description);
                StatisticsManager.getInstance().addParam("url", failingUrl);
                if (presenter != null && presenter.getCurrentItem() != null) {
                    StatisticsManager.getInstance().addParam("src_name", presenter.getCurrentItem().name);
                }
                showLoadError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // An HTTP authentication request is treated as a load failure, so the error view
                // appears.
                showLoadError();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

        });
    }


    @Override
    public void goBack(Bundle bundle) {
        // With animations enabled and the page opened from the map, the exit slide runs and its
        // listener completes the navigation; otherwise the page goes back at once.
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            if (rootView != null && exitAnimation != null && presenter.inDetailPage)
                rootView.startAnimation(exitAnimation);
            else
                super.goBack(bundle);
        } else
            super.goBack(bundle);
    }

    private void navigateToMap() {
        Page nextpage = null;
        // Picks the page just below this one in the task stack, if there is one.
        if (getTask().getPageStack().size() >= 2) {
            nextpage = getTask().getPageStack().elementAt(getTask().getPageStack().size() - 2);
        }
        // If the page below is already the map page, going back returns to it; otherwise a new map
        // page is opened with the controller's current indices.
        if (presenter.inDetailPage && nextpage != null && nextpage instanceof OpenmapDetailMapPage) {//来自大地图,返回
            goBack();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("current_index", presenter.currentIndex);
            bundle.putInt("current_page", presenter.currentPage);
            bundle.putInt("current_distance_index", presenter.currentDistanceIndex);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OpenmapDetailMapPage.class.getName(), bundle);
        }
        if (presenter != null && presenter.getCurrentItem() != null) {
            StatisticsManager.getInstance().addParam("cat", presenter.getCurrentItem().name);
        }
    }

    /**
     * Stops the load and shows the loading layout with its message and no spinner; loadFailed
     * keeps onProgressChanged from showing the content again.
     */
    protected void showLoadError() {
        loadFailed = true;
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        rootView.findViewById(R.id.poi_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.poi_detail_loading_textview).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.poi_detail_loading_pbar).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other activities are handed to the controller's share authorization
        // handling.
        presenter.onShareAuthorized(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int[] getCustomAnimations() {
        // All four entries are zero, so the page stack adds no transition of its own; the slides
        // in onViewCreated and goBack supply the motion.
        return new int[]{0, 0, 0, 0};
    }

    /**
     * The left title bar button uses goBack(), not the goBack(Bundle) override above.
     */
    @Override
    public void OnLeftBtnClick() {
        goBack();
    }

    /**
     * The right title bar button switches to the map view of the same item.
     */
    @Override
    public void OnRightBtnClick() {
        navigateToMap();
    }
}
