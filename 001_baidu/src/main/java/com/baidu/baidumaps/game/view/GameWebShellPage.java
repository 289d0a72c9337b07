package com.baidu.baidumaps.game.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.widget.ReportWebViewDialog;
import com.baidu.baidumaps.game.GameAccount;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * 规则和挖宝详情页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class GameWebShellPage extends BasePage implements View.OnClickListener {

	/**
	 * The inflated layout is cached here, so a repeated onCreateView returns the same view;
	 * onDestroyView clears it.
	 */
	private View contentView;
	private BaseWebView webView;
	private JsLoginChromeClient webChromeClient;
	private GameWebViewClient webViewClient;

	private Bundle arguments;

	/**
	 * Set only when pageTag is "TreasureDeailPG" or "TreasureResultPG"; the other tag leaves it
	 * null.
	 */
	private Treasure treasureInfo;
	/**
	 * When false, returnResult adds "is_save_success" = true to the bundle it passes back.
	 */
	private boolean fromTreasureList;
	private String pageTag;


	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}

	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the framework attaches the returned view.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.page_game_rules, null, false);
		}
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		// Both dialogs are dismissed before the view goes away, so neither outlives the page's
		// window.
		dismissCancelDialog();
		if (prizeDialog != null) {
			prizeDialog.dismiss();
			prizeDialog = null;
		}
		super.onDestroyView();
		contentView = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		arguments = getArguments();
		// Without arguments there is no page tag to choose a URL from, so the page closes at once.
		if (arguments == null) {
			goBack();
		} else {
			readArguments(arguments);
			setupWebView();
		}
	}
	
	/**
	 * Expects "page_tag" to be present; the treasure fields are read only for the two tags that
	 * use them.
	 */
	void readArguments(Bundle bundle) {
		pageTag = bundle.getString("page_tag");
		if(pageTag.equals("TreasureDeailPG") || pageTag.equals("TreasureResultPG")) {
			treasureInfo = (Treasure) bundle.getSerializable("treasure_info");
			fromTreasureList = bundle.getBoolean("is_from_treasure_list");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// Runs after onCreateView; if there is no view yet, it prints a stack trace and loads
		// nothing.
		if (contentView == null) {
			(new Exception()).printStackTrace();
			return;
		}
		webView = (BaseWebView) contentView.findViewById(R.id.webview);
		webViewClient = new GameWebViewClient(webView);
		webChromeClient = new JsLoginChromeClient(webView);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if needed, and WebView
		// keeps its databases there.
		String dbPath = getActivity().getDir("database", 0).getPath();
		webView.getSettings().setDatabasePath(dbPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.requestFocus();

		webView.setWebChromeClient(webChromeClient);
		// Reuses ids from the walk-navigation layout: bnav_rg_btn_speed_set acts as the back
		// button, and bnav_rg_location_layout later gets the feedback label.
		contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
		String url;
		// "TreasureMainPG" loads the rules page; every other tag loads the treasure-receive page
		// with treasureId and uid in the query. That path needs treasureInfo, so it relies on
		// readArguments having stored it.
		if(pageTag.equals("TreasureMainPG")) {
			((TextView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location)).setText("规则");
			url= String.format("http://i.map.baidu.com/api/page/boluo/rule");
			webView.loadUrl(url);
		}else{
			((TextView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location)).setText("挖宝");
			url = String.format("http://i.map.baidu.com/api/page/boluo/receivetreasure?treasureId=%s&uid=%s",
					treasureInfo.getTreasureId(), GameAccount.getUid());
			webView.loadUrl(url);
		}
		((TextView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout)).setText("反馈");
		contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);

	}

	final class GameWebViewClient extends LoginWebViewClient {
		public GameWebViewClient(BaseWebView webview) {
			super(webview);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// A null URL skips every branch and still returns true, so the WebView does not load
			// it.
			if (null != url && !super.shouldOverrideUrlLoading(view, url)) {
				if (url.startsWith("bdapi://370")) {
					if (NetworkUtil.isNetworkAvailable(getActivity())) {
						MProgressDialog.show(getActivity(), progressCancelListener);
						view.loadUrl("javascript:request('success')");
					} else {
						view.loadUrl("javascript:request('failture')");
					}
				} else if (url.startsWith("bdapi://371")) {
					// Each of these callbacks closes the progress dialog opened by the 370 branch.
					// Then it shows a result message, or for 369 nothing.
					MProgressDialog.dismiss();
					showPrizeDialog(getResources().getString(R.string.personal_info_prize));
				} else if (url.startsWith("bdapi://372")) {
					MProgressDialog.dismiss();
					MToast.show(getActivity(), R.string.personal_info_failture);
				} else if (url.startsWith("bdapi://373")) {
					MProgressDialog.dismiss();
					showPrizeDialog(getResources().getString(R.string.prize_out_of_time));
				} else if (url.startsWith("bdapi://369")) {
					MProgressDialog.dismiss();
				} else {
					ret = false;
				}
			}
			return ret;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	boolean pendingFlag = false;

	private DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	};

	/**
	 * The back button on the detail and result tags goes through the same confirmation as the
	 * hardware back key.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			if(pageTag.equals("TreasureDeailPG") ||pageTag.equals("TreasureResultPG")) {
				confirmLeave();
			} else {
				goBack();
			}
			break;
			case com.baidu.walknavi.R.id.bnav_rg_location_layout:
				showFeedback();
				break;
			default:
				break;
		}
		
		
	}

	/**
	 * Opens a feedback dialog. The URL parameters come from StatUrlBuilder.buildWabaoUrlParams.
	 */
	private void showFeedback(){
		ReportWebViewDialog mReportView = new ReportWebViewDialog(getActivity());

		mReportView.loadUrl("http://map.baidu.com/maps/mo/android/feedback", StatUrlBuilder.buildWabaoUrlParams());
		mReportView.setDialogTitle(com.baidu.BaiduMap.customGear.R.string.feedback);
	}

	/**
	 * Returning true from confirmLeave consumes the key, so the page stays until the user
	 * confirms.
	 */
	@Override 
	public boolean onBackPressed() {
		if (pageTag.equals("TreasureDeailPG") || pageTag.equals("TreasureResultPG")) {
			return confirmLeave();
		}
		return super.onBackPressed();
	}

	private BMAlertDialog cancelDialog;
	/**
	 * The negative button does nothing beyond the dialog's own dismissal, so the user stays on the
	 * page.
	 */
	private void showCancelConfirm() {
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				returnResult();
			}
		};

		DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		};

		String Msg = getResources().getString(R.string.personal_info_cancel);

		// Drops any earlier confirmation before building a new one, so at most one is referenced
		// and shown.
		dismissCancelDialog();

		cancelDialog = new BMAlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage(Msg)
				.setPositiveButton(R.string.dlg_ok, okButtonListener).setNegativeButton(R.string.dlg_cancel, cancelButtonListener)
				.create();
		cancelDialog.show();
	}


	private BMAlertDialog prizeDialog;
	/**
	 * setCancelable(false) leaves OK as the only way out, so every prize message ends in
	 * returnResult.
	 */
	private void showPrizeDialog(String str) {
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				returnResult();
			}
		};

		// A newer result replaces an open prize dialog instead of stacking a second one.
		if (prizeDialog != null) {
			prizeDialog.dismiss();
			prizeDialog = null;
		}

		prizeDialog = new BMAlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage(str)
				.setCancelable(false).setPositiveButton(R.string.dlg_ok, okButtonListener).create();
		prizeDialog.show();
	}

	private void dismissCancelDialog() {
		if (cancelDialog != null) {
			cancelDialog.dismiss();
			cancelDialog = null;
		}
	}

	/**
	 * Always returns true because the real exit happens later, from the dialog's OK button.
	 */
	private boolean confirmLeave() {
		showCancelConfirm();
		return true;
	}

	/**
	 * Entries from the treasure list go back without a result bundle. Other callers get
	 * is_save_success = true.
	 */
	private void returnResult() {
		if (!fromTreasureList) {
			Bundle b = new Bundle();
			b.putBoolean("is_save_success", true);
			goBack(b);
		} else {
			goBack();
		}

	}
}
