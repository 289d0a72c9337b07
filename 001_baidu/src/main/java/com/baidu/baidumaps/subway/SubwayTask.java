package com.baidu.baidumaps.subway;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 使用webView来展示地铁图的Page
 * */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SubwayTask extends BaseGPSOffTask implements TitleBar.TitleBarClickListener {

    private TitleBar titleBar = null;
    private Context context;
    private View rootView;
    /**
     * Stays null until initViews runs. onDestroy and onNewIntent test it to know whether the views
     * exist.
     */
    public WebView webView = null;
    /**
     * Replaced as a whole on each new search or city switch, never edited in place.
     */
    private SubwayState state;


	/**
	 * Holder of the search parameters. It is what survives a configuration change through
	 * onRetainCustomNonConfigurationInstance.
	 */
	static class SubwayState {
        public int cityId;
        public int locX,locY;
        public int poiX,poiY;
        public int fromType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context  = this;
        // Check for previously saved state
        Object retained = getLastCustomNonConfigurationInstance();
        // A retained state means the task was recreated after a configuration change, so the views
        // are rebuilt from it and the intent is not read again.
        if(retained != null && (retained instanceof SubwayState)){
            state = (SubwayState)retained;
            initViews();
            applySearchState();
        }else{
            Intent intent = getIntent();
            if(intent != null) {
                Bundle b = intent.getExtras();
                // Without the search bundle, neither state nor views are created, and no content
                // view is set.
                if ((b != null) && b.containsKey("com.baidu.BaiduMap.SEARCH_BUNDLE")) {
                    state = new SubwayState();
                    readSearchArgs(b.getBundle("com.baidu.BaiduMap.SEARCH_BUNDLE"));
                    initViews();
                    applySearchState();
                }
            }
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	// webView is null when onCreate found no search bundle, hence the check before releasing
    	// it.
    	if (webView != null) {
    		webView.stopLoading();
    		webView.destroy();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Bundle b = intent.getExtras();
        // The views created in onCreate are reused, or created here if onCreate had none. The
        // state is replaced and the page reloaded.
        if ((b != null) && b.containsKey("com.baidu.BaiduMap.SEARCH_BUNDLE")) {
            state = new SubwayState();
            readSearchArgs(b.getBundle("com.baidu.BaiduMap.SEARCH_BUNDLE"));
            if (webView == null) {
                initViews();
            }
            applySearchState();
        }
    }

    /**
     * Inflates the layout, configures the WebView for JavaScript, DOM and database storage, app
     * cache and zoom, and installs both clients. It must run before applySearchState, which uses
     * titleBar, webView and rootView.
     */
    private void initViews()
    {
        rootView = View.inflate(this, R.layout.subway_ly, null);
        setContentView(rootView);

        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setClickListener(this);
        titleBar.setRightText(getString(R.string.subway_switch));
        titleBar.setTitle("");
         
        webView = (WebView) rootView.findViewById(R.id.place_deep_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are kept in the app-private "database" directory.
        String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Cached resources are used whenever present, even if expired, and the network is used
        // only on a miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(true);
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // The height set here is later replaced by match_parent in resetWebViewSize once the page
        // finishes loading.
        lp.height = rootView.getHeight();
        webView.setLayoutParams(lp);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            // remove the interface 'searchBoxJavaBridge_' registered by system
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        
        //web chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // pushPlaceInfo runs only at completion, so its setPlaceInfo call targets the
                // loaded page.
                if (newProgress == 100) {
                    /* 进度100表示加载完毕，隐藏进度条，显示webview并传入位置信息*/
                    rootView.findViewById(R.id.place_deep_detail_loading_pbar).setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    resetWebViewSize();
                    pushPlaceInfo();
                }
                super.onProgressChanged(view, newProgress);
            }

            // HTML5 database quota requests are granted at twice the estimated size; for example,
            // an estimate of 5 MB yields a 10 MB quota.
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                    long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                /* HTML5 DB API限额处理*/
                quotaUpdater.updateQuota(2 * estimatedSize);
            }
        });
        
        //web view client //web 加载处理事件，负责调用Native代码
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	if (url.startsWith("bdapi://")) {
                    /* 处理JS的Bridge调用 */
                    if (url.length() > 8) {
                        String func = url.substring(8, url.length());
                        handleBridgeCall(func);
                    }
                } else if(url.startsWith("http://")) {
                    /* 处理打开的Url，非Bridge调用*/ 
                	openUrl(url);
                } else {
                    /* 跳出客户端 */
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // A load error stops loading, hides the page and shows the error text instead of
                // the progress bar.
                showLoadError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                    String realm) {
                // An HTTP auth challenge is treated as a load error before the default handling in
                // super runs.
                showLoadError();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        rootView.findViewById(R.id.place_deep_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_pbar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_textview).setVisibility(View.GONE);
    }

    private void readSearchArgs(final Bundle b)
    {
        // A missing key reads as 0, since Bundle.getInt defaults to 0.
        state.cityId = b.getInt("CityId");
        state.locX = b.getInt("LocX");
        state.locY = b.getInt("LocY");
        state.poiX = b.getInt("poiX");
        state.poiY = b.getInt("poiY");
        state.fromType = b.getInt("SubwayFrom");
    }

    private void applySearchState()
    {
        // Starts a fresh load for the current state. The place info is pushed later, when
        // onProgressChanged reaches 100, not here.
        loadPage();           /* 载入原始index.html*/
        titleBar.setTitle(cityTitle(state.cityId));
        webView.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_pbar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_textview).setVisibility(View.GONE);
    }

    private void loadPage()
    {
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The page address is resolved by ModuleCacheManager for the SUBWAY module.
        webView.loadUrl(ModuleCacheManager.getInstance().getModuleUrl("/index.html",ModuleType.SUBWAY));
        webView.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_pbar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_textview).setVisibility(View.GONE);
    }

    private void pushPlaceInfo()
    {
        // The values go into a JSON string inside single quotes, with every number sent as a
        // string; for example, cityId 5 gives "cityid":"5".
        String jsfunc = "javascript:setPlaceInfo('{\"cityid\":\"%d\",\"locx\":\"%d\",\"locy\":\"%d\",\"poix\":\"%d\",\"poiy\":\"%d\",\"dpi\":\"%d\",\"from\":\"%d\",\"cuid\":\"%s\",\"xda_m\":\"%s\",\"xda_ov\":\"%s\"}')";
        SysOSAPIv2 sysApi = SysOSAPIv2.getInstance();
        jsfunc = String.format(jsfunc, state.cityId,
                state.locX,state.locY,state.poiX,state.poiY,
                sysApi.getDensityDpi(),state.fromType,sysApi.getCuid(),
                sysApi.getPhoneType(),sysApi.getOSVersion());
        // Loading a javascript: URL runs the call inside the current page.
        webView.loadUrl(jsfunc);
    }
    
    /**
     * Expands the WebView to fill its parent and scrolls back to the top-left after each completed
     * load.
     */
    private void resetWebViewSize() {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        webView.scrollTo(0, 0);
    }

    /**
     * Swaps the progress bar for the error text and keeps the page hidden; the loading layout
     * stays visible until a later relayout call hides it.
     */
    protected void showLoadError()
    {
        webView.stopLoading();
        webView.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_textview).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.place_deep_detail_loading_pbar).setVisibility(View.GONE);
    }
    

    protected void handleBridgeCall(final String func)
    {
        if (func == null || "".equals(func)) {
            return;
        }

        if (func.startsWith("relayout")) { /* 处理Map尺寸改变事件 */
            // A relayout call reveals the page and hides the loading layout even when it carries
            // no parameters.
            webView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.place_deep_detail_loading_layout).setVisibility(View.GONE);
            /* 重新设置View尺寸 */
            int index = func.indexOf("?");
            if (index < 0) {
                return;
            }
            String[] pvs = func.substring(index + 1).split("&");  //height
            for (String pv : pvs) {
                String[] ps = pv.split("=");
                if (ps.length != 2) { continue; }

                if ("height".equals(ps[0])) {
                    try {
                        int height = Integer.parseInt(ps[1]);
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        float density = SysOSAPIv2.getInstance().getDensity();
                        // Example: height=600 at density 2.0 gives 1200 pixels. A density below 1
                        // is treated as 1, so the value never shrinks, and the result is then
                        // raised to at least the root view's height.
                        height = (int)Math.ceil(height * (
                                density < 1.0f?1.0f:density));
                        int defHeight = rootView.getHeight();
                        if (defHeight > height) {
                        	height = defHeight;
                        }
                        params.height = height;
                        webView.setLayoutParams(params);
                    } catch (Exception e) {
                        // A non-numeric height falls back to filling the parent.
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        webView.setLayoutParams(params);
                    }
                    // Only the first height pair is applied.
                    break;
                }
            }
            return;
        } else if (func.startsWith("changeCity")) {          
        	/* 切换地铁图城市事件*/
        	final int idx = func.indexOf("?");
            if (idx < 0) {
                return;
            }
            
            final String[] pvs = func.substring(idx + 1).split("&");
            String bnm = "";
            for (String pv : pvs) {
                String[] ps = pv.split("=");
                if (ps.length != 2) { continue; }
                
                if ("city".equals(ps[0])) {
                    try {
                    	// The city name arrives URL-encoded and is decoded as UTF-8. Only the
                    	// title changes; state.cityId keeps the old city.
                    	bnm = URLDecoder.decode(ps[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    titleBar.setTitle(bnm + "地铁图");
                    break;
                }
            }
            return;
        } else {    /* 其他Jscall */
            return;
        }
    }
    
    /**
     * 使用内置的web容器打开，替换使用其他browser来打开
     * 
     * @param url
     */
    private void openUrl(String url) {
    	// Passes the URL under the key webview_url to WebShellPage through the task manager.
    	Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		TaskManagerFactory.getTaskManager().navigateTo(this,
				WebShellPage.class.getName(), bundle);
    }
    
    private String cityTitle(final int cityid) {
    	final String cityid_str = Integer.toString(cityid);
        // The id is looked up as its decimal string, and the subway-map suffix is appended to the
        // city name.
        return SubwayCityManager.getInstance().getCityName(cityid_str) + "地铁图";
    }


    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the current state to the recreated task's onCreate after a configuration change;
        // it is null when no search bundle was ever read.
        return state;
    }

    @Override
    public void onLeftClick(View contentView) {
        // Logs the back tap before leaving.
        ControlLogStatistics.getInstance().addLog("SubwayPG.back");
        goBack();
    }

    @Override
    public void onRightClick(View contentView) {
        ControlLogStatistics.getInstance().addLog("SubwayPG.switchCity");
        SubwayCityManager.getInstance().showCityChooser(context, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The chooser's selected index is mapped to a city id before switching.
                SubwayTask.this.switchCity(SubwayCityManager.getInstance().getCityIdAt(which));
            }
        });
    }

    private void switchCity(final int cityid){
        // A supported city reloads at once. Otherwise a second chooser is shown, and its pick is
        // loaded with no further support check.
        if (SubwayCityManager.getInstance().isSupportedCity(String.valueOf(cityid))){
            Bundle args = SubwayCityManager.getInstance().buildSearchBundle(
                    3, cityid, 0,0);
            // The new state is built only from the bundle, so nothing is carried over from the
            // previous state.
            state = new SubwayState();
            readSearchArgs(args);
            applySearchState();
        } else {
            SubwayCityManager.getInstance().showCityChooser(context, 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle args = SubwayCityManager.getInstance().buildSearchBundle(
                            3, 
                            SubwayCityManager.getInstance().getCityIdAt(which), 0, 0);
                    state = new SubwayState();
                    readSearchArgs(args);
                    applySearchState();
                }
            });
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records the time the window attaches as the end mark of the SubwayPG performance entry.
        PerformanceMonitor.getInstance().addEndTime("SubwayPG", System.currentTimeMillis());
    }
}
