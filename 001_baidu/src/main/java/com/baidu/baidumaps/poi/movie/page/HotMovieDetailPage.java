/*
 * Shows one movie's detail page in a web view and lets the user search nearby for that movie.
 * onCreate registers this page as an observer of a search controller, and onViewCreated sets up
 * the views, starts a 60-second timeout and loads the module's movie page. When loading reaches
 * 100 percent with no failure, the movie id and client details are pushed into the page script.
 * Load errors, auth requests and the timeout each set a flag and switch to an error view, and
 * those flags block later page loads. The seat button starts a nearby search whose outcome arrives
 * through update, and onDestroyView releases the timer and the controller.
 */
package com.baidu.baidumaps.poi.movie.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidumaps.poi.movie.controller.MovieSearchController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class HotMovieDetailPage extends BaseGPSOffPage {
    /**
     * Fragment arguments, read for the keys movie_id, movie_name and movie_wd.
     */
    private Bundle arguments;
    private Context context;
    /**
     * Created and registered only when onCreate finds an activity; onDestroyView unregisters it
     * and sets it to null.
     */
    private MovieSearchController movieModel;
    private BaseWebView webView;
    private TextView titleView = null;
    private ProgressBar progressBar = null;
    private TextView loadingText = null;
    private ImageView errorImage = null;
    /**
     * Set by the timer thread and read by the web view callbacks; onPageStarted, onPageFinished
     * and onProgressChanged consult this flag and loadFailed before continuing.
     */
    public boolean timedOut = false;
    public boolean loadFailed = false;
    /**
     * Non-null only while a timeout is pending; onPageStarted uses null to decide whether to start
     * a new one.
     */
    private Timer timeoutTimer = null;
    /**
     * 60000 ms gives the page 60 seconds between startTimeout and onPageFinished.
     */
    protected int timeoutMillis = 60000;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.baidu.BaiduMap.customGear.R.id.selectseat_btn:
                    // An empty or absent movie_wd makes the button do nothing; otherwise the
                    // dialog stays up until update dismisses it.
                    String movieWd = HotMovieDetailPage.this.arguments.getString("movie_wd");
                    if (!TextUtils.isEmpty(movieWd)) {
                        MProgressDialog.show(HotMovieDetailPage.this.getActivity(), null, "正在搜索您所需的信息...", null);
                        HotMovieDetailPage.this.movieModel.searchNearby(movieWd);
                        return;
                    }
                    return;
                case R.id.bnav_rg_btn_speed_set:
                    // Leaves this page through the task's own back navigation.
                    HotMovieDetailPage.this.getTask().goBack();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = getActivity();
        this.arguments = getArguments();
        if (this.context != null) {
            // The controller needs a context, so without an activity no search can be made and the
            // button handler has no controller.
            this.movieModel = new MovieSearchController(this.context);
            this.movieModel.register();
            this.movieModel.addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return layoutInflater.inflate(com.baidu.BaiduMap.customGear.R.layout.fragment_hotmovie_detail_layout, viewGroup, false);
    }

    private void initViews() {
        // getView is non-null only after onCreateView, which is why this runs from onViewCreated.
        View view = getView();
        // INVISIBLE, not GONE, so the view keeps its layout space.
        view.findViewById(R.id.bnav_rg_location_layout).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.bnav_rg_btn_speed_set).setOnClickListener(this.clickListener);
        view.findViewById(com.baidu.BaiduMap.customGear.R.id.selectseat_btn).setOnClickListener(this.clickListener);
        this.titleView = (TextView) view.findViewById(R.id.bnav_rg_btn_location);
        this.webView = (BaseWebView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.WebView_webshell);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // DOM storage and the web database are kept in the app's private "database" directory, so
        // page data survives between visits.
        this.webView.getSettings().setDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.setFocusable(true);
        // A cached copy is used even if stale, and the network only when nothing is cached.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Focus requests let the page take touch and keyboard input, such as text fields, without
        // a first extra tap.
        this.webView.setFocusableInTouchMode(true);
        this.webView.requestFocusFromTouch();
        this.webView.requestFocus();
        this.progressBar = (ProgressBar) view.findViewById(com.baidu.BaiduMap.customGear.R.id.ProgressBar_webshell);
        this.loadingText = (TextView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.Text_webshell_loading);
        this.errorImage = (ImageView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.ImageView_webshell_loaderr);
        // Starts the timeout before loadPage calls loadUrl, so the first load is timed too.
        startTimeout();
    }

    // Hands the movie id and client info to the loaded page's script.
    private void loadMovieInfo() {
        SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
        // String.valueOf below turns a missing movie_id into the text "null" rather than dropping
        // the key.
        String movieId = this.arguments.getString("movie_id");
        String scriptFormat = "javascript:setMovieInfo(%s)";
        String cuid = sysOSAPIv2.getCuid();
        String channel = sysOSAPIv2.getChannel();
        JSONObject info = new JSONObject();
        try {
            info.put("movieid", String.valueOf(movieId));
            info.put("os", "android");
            info.put("cuid", String.valueOf(cuid));
            info.put("channel", String.valueOf(channel));
            info.put("sv", String.valueOf(sysOSAPIv2.getVersionName()));
        } catch (JSONException e) {
            // If building the JSON fails, the page script is never called and the page stays
            // without movie info.
            return;
        }
        // For movieid 42 the URL becomes javascript:setMovieInfo("{\"movieid\":\"42\",...}"), so
        // the script receives a JSON string, not an object.
        this.webView.loadUrl(String.format(scriptFormat, toScriptString(info.toString())));
    }

    private static String toScriptString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
        loadPage();
    }

    private void loadPage() {
        String movieName = this.arguments.getString("movie_name");
        this.titleView.setText(movieName);
        // Both flags are cleared before the clients are installed, so a retry is not blocked by an
        // earlier failure.
        this.loadFailed = false;
        this.timedOut = false;
        showProgress();
        // The clients are set before loadUrl so that callbacks for this first load reach them.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (progress < 100) {
                    HotMovieDetailPage.this.progressBar.setVisibility(View.VISIBLE);
                    HotMovieDetailPage.this.progressBar.setProgress(progress);
                }
                // Running the script only on a successful full load keeps it from being sent to a
                // page that failed or timed out.
                if (progress == 100 && !HotMovieDetailPage.this.loadFailed && !HotMovieDetailPage.this.timedOut) {
                    HotMovieDetailPage.this.loadMovieInfo();
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // A need of 3 MB sets a 6 MB quota.
                quotaUpdater.updateQuota(2 * requiredStorage);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("bdapi://")) {
                    HotMovieDetailPage.this.progressBar.setVisibility(View.GONE);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // After a failure or timeout, any new navigation is stopped at once so the error
                // view stays.
                if (!HotMovieDetailPage.this.loadFailed && !HotMovieDetailPage.this.timedOut) {
                    // A timer still running from initViews or an earlier page is left alone; a new
                    // one starts only after onPageFinished has cancelled the last.
                    if (HotMovieDetailPage.this.timeoutTimer == null) {
                        HotMovieDetailPage.this.startTimeout();
                        return;
                    }
                    return;
                }
                HotMovieDetailPage.this.webView.stopLoading();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The timer is cancelled even after an error, because onPageFinished can still
                // follow a failed load.
                HotMovieDetailPage.this.cancelTimeout();
                // The flags keep an error view from being replaced by the web view.
                if (!HotMovieDetailPage.this.timedOut && !HotMovieDetailPage.this.loadFailed) {
                    HotMovieDetailPage.this.showWebView();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Any load error, including one for a sub-resource or a later navigation, marks
                // the whole page as failed.
                HotMovieDetailPage.this.loadFailed = true;
                HotMovieDetailPage.this.showLoadError();
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
                // The default handling of the auth request is kept, and the page is treated as
                // failed, since this page offers no login prompt.
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
                HotMovieDetailPage.this.loadFailed = true;
                HotMovieDetailPage.this.showLoadError();
            }

            @Override
            public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
                super.onReceivedLoginRequest(webView, realm, account, args);
            }
        });
        // The page comes from the module cache manager's URL for the PLACE module's movie.html.
        this.webView.loadUrl(ModuleCacheManager.getInstance().getModuleUrl("/pages/movie.html", ModuleType.PLACE));
    }

    protected void showLoadError() {
        // Called from both the timer thread and the UI thread; it cancels the timer first so the
        // timeout cannot fire after an error has been shown.
        cancelTimeout();
        Activity activity = getActivity();
        // A page already detached from its activity has no views to update, so nothing is shown.
        if (activity == null) {
            return;
        }
        // The timer task runs off the main thread, so view changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both callers set a flag first, so in practice loading is stopped before the
                // error view appears.
                if (HotMovieDetailPage.this.timedOut || HotMovieDetailPage.this.loadFailed) {
                    HotMovieDetailPage.this.webView.stopLoading();
                }
                HotMovieDetailPage.this.showErrorView();
            }
        });
    }

    private void showErrorView() {
        this.webView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.loadingText.setText("页面加载失败,请重试");
        this.loadingText.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.VISIBLE);
    }

    // Shows the error view if the page has not finished loading in time.
    private void startTimeout() {
        this.timedOut = false;
        // Any pending timeout is dropped first so that only one timer thread is ever pending for
        // this page.
        if (this.timeoutTimer != null) {
            cancelTimeout();
        }
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Firing means onPageFinished never ran within timeoutMillis.
                HotMovieDetailPage.this.timedOut = true;
                HotMovieDetailPage.this.showLoadError();
            }
        }, this.timeoutMillis);
    }

    /**
     * Synchronized because the UI thread and the timer thread can both reach it.
     */
    private synchronized void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            // purge drops the cancelled tasks from the queue, and nulling the field lets
            // onPageStarted start a fresh timer.
            this.timeoutTimer.purge();
            this.timeoutTimer = null;
        }
    }

    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending timeout from posting to views that no longer exist.
        cancelTimeout();
        if (this.movieModel != null) {
            // Undoes what onCreate registered, in reverse order, so the controller stops calling
            // update.
            this.movieModel.deleteObserver(this);
            this.movieModel.unregister();
            this.movieModel = null;
        }
        this.context = null;
    }

    private void showWebView() {
        this.webView.setVisibility(View.VISIBLE);
        this.loadingText.setVisibility(View.GONE);
        this.errorImage.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog shown by the seat button is closed for any notification, not only a
        // successful search.
        MProgressDialog.dismiss();
        // Only the "searchmode" notice opens the result screen; other data just closes the dialog.
        if ((data instanceof String) && "searchmode".equals(data)) {
            this.movieModel.showSearchResult();
        }
    }
}
