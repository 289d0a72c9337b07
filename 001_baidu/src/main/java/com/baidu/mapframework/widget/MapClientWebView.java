/*
 * Wraps a BaseWebView in a RelativeLayout along with loading, connect-error and reload-error
 * views, and switches among these four states through the show methods. A load timer started by
 * startLoadTimer fires after LOAD_TIMEOUT_MS (60 seconds) on a background thread, unless
 * cancelLoadTimer or a restart comes first. When it fires, it marks the view as timed out and in
 * error, stops the page and shows the reload error. Web, chrome, download and reload listeners
 * come from the caller and are passed straight to the inner views.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图客户端网页窗口，包括加载与错误提示，并提供一些加载事件处理
 *
 */
public class MapClientWebView extends RelativeLayout {

    private BaseWebView webView;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private ImageView errorImage;
    private Button reloadButton;
    private Context context;
    /**
     * Set by onLoadTimeout and setError; this class only reports it through isError.
     */
    private boolean hasError = false;
    private TextView errorMessage;

    private static final int LOAD_TIMEOUT_MS = 60000;
    private Timer loadTimer;
    /**
     * Volatile because the timer thread writes it while other threads read it through isTimedOut.
     */
    private volatile boolean timedOut;

    private static final String APP_CACHE_PATH = "/data/data/com.baidu.BaiduMapcustomGear/cache";

	public MapClientWebView(Context context) {
		super(context);
        this.context = context;
		initViews();
	}

	public MapClientWebView(Context context, AttributeSet attr) {
		super(context, attr);
        this.context = context;
		initViews();
	}

	public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean isTimeout) {
        this.timedOut = isTimeout;
    }

    public Timer getLoadTimer() {
        return loadTimer;
    }

    public void setLoadTimer(Timer loadTimer) {
        this.loadTimer = loadTimer;
    }

    public boolean isError() {
        return hasError;
    }

    public void setError(boolean hasError) {
        this.hasError = hasError;
    }

    public static int getLoadTimeout() {
        return LOAD_TIMEOUT_MS;
    }

    /**
     * Runs on the timer thread when reached from startLoadTimer, so the toast, stopLoading and
     * error views are posted to the UI thread, which requires the context to be an Activity.
     * cancelLoadTimer is synchronized; calling it here works because the task already holds this
     * view's lock and Java monitors are reentrant.
     */
    public void onLoadTimeout() {
        this.hasError = true;
        cancelLoadTimer();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.show(context, R.string.load_timeout);
                getWebView().stopLoading();
                showReloadError();
            }
        });
    }

    /**
     * Each call replaces the timer. The task checks, under the same lock, that loadTimer is still
     * its own timer, so a task from a replaced timer that was already waiting for the lock does
     * nothing. For example, starting at 0 s and restarting at 30 s gives a single timeout at 90 s.
     */
    public synchronized void startLoadTimer() {
        timedOut = false;
        if (loadTimer != null) {
            cancelLoadTimer();
        }
        final Timer timer = new Timer();
        loadTimer = timer;
        loadTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (MapClientWebView.this) {
                    if (loadTimer != timer) {
                        return;
                    }
                    timedOut = true;
                    onLoadTimeout();
                }
            }
        }, LOAD_TIMEOUT_MS);
    }

    public synchronized void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            // purge() drops the cancelled tasks, and setting the field to null makes a waiting
            // task of this timer fail its identity check.
            loadTimer.purge();
            loadTimer = null;
        }
    }

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.map_client_webview, this);
		webView = (BaseWebView) findViewById(R.id.ugc_webview);
		webView.getSettings().setSaveFormData(true);//允许保存表单
		webView.getSettings().setDomStorageEnabled(true);//启用HTML5本地存储,允许网页存储信息到本地
		webView.getSettings().setDatabaseEnabled(true);
		// Context.getDir creates the directory if it does not exist, so the database path is valid
		// before the WebView uses it.
		String dbPath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		webView.getSettings().setDatabasePath(dbPath);//指定数据库路径
		
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);//8M的资源缓存空间
		webView.getSettings().setAppCachePath(APP_CACHE_PATH);

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// Requests focus for the WebView on press and release when it lacks it; returning false
		// still lets the WebView handle the touch itself.
		webView.setOnTouchListener(new OnTouchListener() {
            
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
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();
		loadingBar = (ProgressBar) findViewById(R.id.ugc_loading_pbar);
		loadingText = (TextView) findViewById(R.id.ugc_loading_textview);
		errorImage = (ImageView) findViewById(R.id.load_err_img);
		reloadButton = (Button) findViewById(R.id.reload);
        errorMessage = (TextView) findViewById(R.id.msg_center_err);
        errorMessage.setText("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\u3002\n\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u3002");
	}

	/**
	 * 加载中状态
	 */
	public void showLoading() {
		// Each of the four state methods sets all six views, so the last one called fully defines
		// what is visible, whatever the earlier calls did.
		webView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.onloading);
		loadingText.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		errorMessage.setVisibility(View.GONE);
	}

	/**
	 * 连接错误状态
	 */
	public void showConnectError() {
		webView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		// The text is set to the error string, but the label stays hidden; only errorMessage shows
		// in this state.
		loadingText.setText(R.string.load_err);
		loadingText.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		errorMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 错误页面显示重新加载按钮
	 */
	public void showReloadError() {
		webView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		loadingText.setText(R.string.load_err);
		loadingText.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorMessage.setVisibility(View.GONE);
	}

	/**
	 * 显示WebView
	 */
	public void showWebView() {
		webView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		errorMessage.setVisibility(View.GONE);
	}

    public BaseWebView getWebView() {
        return this.webView;
    }

	public void setDownloadListener(DownloadListener downloadListener) {
		webView.setDownloadListener(downloadListener);
	}

	public void setCacheMode(int cacheMode) {
		this.webView.getSettings().setCacheMode(cacheMode);
	}

	public void setWebChromeClient(WebChromeClient webChromeClient) {
		this.webView.setWebChromeClient(webChromeClient);
	}
	
	public void setWebViewClient(WebViewClient client) {
		this.webView.setWebViewClient(client);
	}
	
	public boolean canGoBack() {
		return webView.canGoBack();
	}
	
	public void goBack() {
		webView.goBack();
	}

	/**
	 * The reload button appears only in the showReloadError state, which is also the state shown
	 * after a timeout.
	 */
	public void setReloadListener(OnClickListener onClickListener) {
		reloadButton.setOnClickListener(onClickListener);
	}
}
