package com.baidu.baidumaps.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.platform.comapi.util.NetworkUtil;

public class ReportWebViewDialog {
	private BaseWebView webView;
	private Context context;
	private Dialog dialog = null;
	private TextView errorView;
	private RelativeLayout waitingAlert;
	/**
	 * Set by the timeout handler and read in onPageFinished. loadUrl resets it for each new load.
	 */
	private boolean timedOut = false;

	/**
	 * Stays true from the moment loadUrl accepts a call until the dialog is dismissed.
	 */
	private boolean loading = false;
	private Object lock = new Object();

	public ReportWebViewDialog(Context context) {
		this.context = context;

	}

	/**
	 * Has no effect before the first loadUrl, because the dialog does not exist yet.
	 */
	public void setDialogTitle(int title) {
		if (dialog != null) {
			dialog.setTitle(title);
		}
	}

	/**
	 * With no active network, this shows the error state in the dialog and returns without
	 * loading. Otherwise param is appended as a query. For example, "a?x=1" plus "y=2" gives
	 * "a?x=1&y=2", and "a" plus "y=2" gives "a?y=2". A url ending in "?" or "&", or a param
	 * starting with "&", is joined with no separator. Any exception thrown while loading is
	 * swallowed.
	 */
	public void loadUrl(final String url, final String param) {
		synchronized (lock) {
			if (loading) {
				return;
			}

			loading = true;
		}

		if (dialog == null) {
			createDialog();
		}

		// Cleared so a timeout from an earlier load does not stop onPageFinished from revealing
		// the WebView.
		timedOut = false;

		NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
		if (info == null) {
			showErrorState();
			dialog.show();
			return;
		} else {
			hideErrorState();
			dialog.show();
		}

		try {
			String getUrl = null;
			if (param == null) {
				webView.loadUrl(url);
			} else {
				if (url.contains("?")) {
					if (url.endsWith("?") || url.endsWith("&")
							|| param.startsWith("&")) {
						getUrl = url + param;
					} else {
						getUrl = url + "&" + param;
					}
				} else {
					getUrl = url + "?" + param;
				}

				webView.loadUrl(getUrl);
			}
			
		} catch (Exception e) {
		} 

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Dismisses only a dialog that is showing. The dismiss listener then clears loading.
	 */
	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Builds the content view, wires the WebView clients and focus handling, then creates the
	 * Dialog with this content. loading is cleared when that dialog is dismissed.
	 */
	private void createDialog() {
		LinearLayout aView = (LinearLayout) View.inflate(context, R.layout.report_webview_dialog_ly, null);
		errorView = (TextView) aView.findViewById(R.id.error);
		webView = (BaseWebView) aView.findViewById(R.id.webview);
		waitingAlert = (RelativeLayout)aView.findViewById(R.id.waiting_alert);

		timedOut = false;

		// 加载失败超时
		final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

			// Runs on the main looper. Once it fires, timedOut makes any later onPageFinished
			// leave the error view in place.
			@Override
			public void handleMessage(Message msg) {
				timedOut = true;
				webView.stopLoading();
				showErrorState();
			}

		};

		webView.setWebChromeClient(new JsLoginChromeClient(webView) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

		});

		webView.setWebViewClient(new LoginWebViewClient(webView) {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			// Every page start, including a redirect, schedules another message 1 after 30000 ms.
			// removeMessages(1) in onPageFinished removes all of them at once.
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				waitingAlert.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				timeoutHandler.sendEmptyMessageDelayed(1, 30000);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!timedOut) {

					timeoutHandler.removeMessages(1);
					waitingAlert.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);

				}

			}

			// The parent client decides first, and anything it handles is consumed. Otherwise only
			// the goback link is handled here, by closing the dialog. Any other URL returns false,
			// so the WebView loads it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean consume = false;

				if (!super.shouldOverrideUrlLoading(view, url)) {
					if (url.equals("bdapi://goback")) {
						closeDialog();
						consume = true;
					} else {

						consume = false;
					}
				} else {
					consume = true;
				}
				return consume;

			}

		});

		// On press or release, gives the WebView focus if it lacks it. Returning false leaves the
		// event to the WebView's own handling.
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

		webView.setFocusableInTouchMode(true);
		webView.requestFocusFromTouch();
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);

		waitingAlert = (RelativeLayout) aView.findViewById(R.id.waiting_alert);
		
		// Disposes of any earlier dialog before the new one replaces the reference.
		dismissDialog();

		dialog = new Dialog(context);
		// Android requires requestFeature to be called before setContentView, or it throws.
		dialog.getWindow()
				.requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(aView);
		dialog.getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_menu_more);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the flag here is the only thing that lets loadUrl run again.
				loading = Boolean.FALSE;
			}
		});
	}
	
	/**
	 * Uses errorView, waitingAlert and webView, so createDialog must have run first. loadUrl
	 * guarantees this before its no-network branch.
	 */
	private void showErrorState() {
		errorView.setVisibility(View.VISIBLE);
		waitingAlert.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}
	
	private void hideErrorState() {
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Dismisses even a dialog that is not showing and drops the reference, so the next loadUrl
	 * builds a fresh dialog.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
