/*
 * Action buttons for a location's detail view, driven by a MyLocationPresenter that startQuery
 * creates for given coordinates. Clicks on search, go, share and favorite are logged and forwarded
 * to that presenter, and FavoriteHandler updates the favorite button's icon and label from
 * messages on the handler passed to the presenter. Detaching releases the presenter and drops the
 * button and activity references.
 */
package com.baidu.baidumaps.mylocation.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.mylocation.controller.MyLocationPresenter;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;

import java.lang.ref.WeakReference;

public class MyLocationButtons extends LinearLayout implements View.OnClickListener {

	/**
	 * Owned by this instance. startQuery or detach releases only the presenter this instance
	 * started.
	 */
	private MyLocationPresenter activeQuery;

	/**
	 * Holds the view through a WeakReference and ignores messages once the view is gone or detach
	 * has cleared favoriteButton.
	 */
	private static class FavoriteHandler extends Handler {
		private WeakReference<MyLocationButtons> activityRef;

		FavoriteHandler(MyLocationButtons activity) {
			activityRef = new WeakReference<MyLocationButtons>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLocationButtons myBar = activityRef.get();
			if (myBar != null && myBar.favoriteButton != null) {
				switch (msg.what) {
				case 0:
					// arg1 0 shows the plain favorite icon and label; any other value shows the
					// favorited pair.
					if (msg.arg1 == 0) {
						((ImageView) myBar.favoriteButton.findViewById(R.id.iv_favorite))
								.setImageResource(R.drawable.icon_mylocal_fav);
						((TextView) myBar.favoriteButton.findViewById(R.id.tv_favorite))
								.setText(R.string.ml_string_favorite);
					} else {
						((ImageView) myBar.favoriteButton.findViewById(R.id.iv_favorite))
								.setImageResource(R.drawable.icon_mylocal_favd);
						((TextView) myBar.favoriteButton.findViewById(R.id.tv_favorite))
								.setText(R.string.ml_string_favorite_ok);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private Handler handler;
	/**
	 * Saved by startQuery and used as the owner of the share progress dialog.
	 */
	private FragmentActivity activity;
	private View favoriteButton;

	public MyLocationButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationButtons(Context context) {
		super(context);
	}

	public MyLocationPresenter getActiveQuery() {
		return activeQuery;
	}

	/**
	 * Releases any previous presenter first, then builds a new one around a fresh handler, starts
	 * it and restores the coordinates into it as LocX and LocY.
	 */
	public void startQuery(FragmentActivity activity, int locX, int locY) {

		this.cancelQuery();
		handler = new FavoriteHandler(this);
		Bundle bundle = new Bundle();
		bundle.putInt("LocX", locX);
		bundle.putInt("LocY", locY);
		if (activeQuery != null) {
			activeQuery.release();
			activeQuery = null;
		}
		activeQuery = new MyLocationPresenter(activity, handler);
		activeQuery.start();
		activeQuery.restoreLocation(bundle);
		this.activity = activity;
	}

	@Override
	protected void onFinishInflate() {
		// favoriteButton is kept for FavoriteHandler to update; all four buttons route their
		// clicks to onClick.
		favoriteButton = findViewById(R.id.btn_favorite);
		findViewById(R.id.btn_go).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching this view releases the presenter it started.
		cancelQuery();
		favoriteButton = null;
		activity = null;
	}

	/**
	 * Works with no presenter present; afterwards activeQuery is always null.
	 */
	public void cancelQuery() {
		if (activeQuery != null) {
			activeQuery.release();
		}
		activeQuery = null;
	}

	@Override
	public void onClick(View v) {

		// Every branch dereferences activeQuery, so a click is ignored unless startQuery has run
		// after the last cancelQuery or detach.
		if (activeQuery == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_search:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.searchNearby");
			activeQuery.openNearbyPage();
			break;
		case R.id.btn_go:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.goRoute");
			activeQuery.openRouteSearch();
			break;
		case R.id.btn_share:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.shareBt");
			// The progress dialog appears only when the presenter reports that the share search
			// started, and cancelling it goes to the presenter's cancelListener.
			if (activeQuery.triggerShareUrlSearch()) {
				MProgressDialog.show(activity, null, "正在准备分享，请稍候...", activeQuery.cancelListener);
			}
			break;
		case R.id.btn_favorite:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.favorite");
			activeQuery.toggleFavorite();
			break;
		default:
			break;
		}
	}
}
