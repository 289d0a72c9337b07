/*
 * Map overlay bar for a chosen location: initialize records the item's title and BD09 coordinates,
 * subscribes to EventBus and location updates, starts a reverse-geocode query and wires the
 * buttons, and onDetachedFromWindow (or release) undoes all of it. Address results reach the
 * TextView through LocationHandler, accuracy updates through AccuracyListener, and the treasure
 * red point through the GameCallback methods. The attached flag gates both sides: initialize does
 * nothing while attached, and teardown does nothing unless attached. Static gestureActive and
 * pendingEvent are shared by every instance, and the exit, tap and timer paths all post a
 * LocationPlaceholder event instead of changing the view themselves.
 */
package com.baidu.baidumaps.mylocation.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.game.api.GameHttpClient;
import com.baidu.baidumaps.game.api.GameErrors;
import com.baidu.baidumaps.game.api.RequestTag;
import com.baidu.baidumaps.game.api.ResponseParser;
import com.baidu.baidumaps.game.model.IntResult;
import com.baidu.baidumaps.game.treasure.TreasureConfig;
import com.baidu.baidumaps.game.view.GamePage;
import com.baidu.baidumaps.mylocation.controller.ReverseGeocodeController;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.MapTouchEvent;
import com.baidu.baidumaps.mylocation.event.TitledGeoItem;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.promote.PromoteEntryView;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图上的我的位置标识
 * 
 */
public class MyLocationBar extends RelativeLayout implements View.OnClickListener, GameErrors.GameCallback {

	/**
	 * Set in initialize and cleared on detach; every navigation in onClick uses it as the context.
	 */
	private Context hostContext;

	// Location data
	private String locationTitle;
	/**
	 * Both coordinates come from the item in initialize and are passed on as LocX/LocY or
	 * CenterPtX/CenterPtY when navigating.
	 */
	private int locX; // Baidu09 x
	private int locY; // Baidu09 y
	private MyLocationBar.AccuracyListener locationListener;

	// Activation status
	private boolean hideOnTap = true;
	/**
	 * Delay in milliseconds for the one-shot refresh timer; initialize starts the timer only when
	 * this is above zero.
	 */
	private int refreshDelay = 0;
	private Timer refreshTimer = null;
	private TimerTask refreshTask = null;
	/**
	 * True between a successful initialize and the next detach; it keeps both setup and teardown
	 * from running twice.
	 */
	private boolean attached = false;

	// UI resources
	private TextView accuracyText;
	private Handler handler;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	/**
	 * Static, so one flag is shared by all bars and read by onEventMainThread; the class-level
	 * synchronized accessors guard it.
	 */
	private static boolean gestureActive = false;
	/**
	 * Held until postPendingEvent delivers it once; a later setPendingEvent overwrites any event
	 * not yet delivered.
	 */
	private static TitledGeoItem pendingEvent = null;

	// 地址解析via geocode
	private ReverseGeocodeController addressQuery;

	/**
	 * Writes reverse-geocode results into the location TextView. Because the bar is held through a
	 * WeakReference, queued messages are dropped once the bar has been collected.
	 */
	private static class LocationHandler extends Handler {

		private WeakReference<MyLocationBar> barRef;

		LocationHandler(MyLocationBar bar) {
			this.barRef = new WeakReference<MyLocationBar>(bar);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLocationBar bar = this.barRef.get();
			if (bar != null) {
				switch (msg.what) {
				// what 0 prefers the nearby text and falls back to the address when nearby is null
				// or empty.
				case 0:
					Bundle data = msg.getData();
					String addressText = data.getString("nearby");
					if (addressText == null || "".equals(addressText)) {
						addressText = data.getString("address");
					}
					((TextView) bar.findViewById(R.id.tv_location)).setText(addressText);
					break;
				// what 1 shows a fixed message in place of an address.
				case 1:
					((TextView) bar.findViewById(R.id.tv_location)).setText("暂时无法查询到地点");
					break;
				default:
					break;
				}
			}
		}
	};

	public MyLocationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created once here so initialize and onDetachedFromWindow add and remove the same
		// listener object.
		this.locationListener = new AccuracyListener();

	}

	public static synchronized void setPendingEvent(TitledGeoItem event) {
		pendingEvent = event;
	}

	/**
	 * Only allow the pending event to be "posted" once.
	 */
	public static synchronized void postPendingEvent() {
		if (pendingEvent != null) {
			EventBus.getDefault().post(pendingEvent);
			pendingEvent = null;
		}
	}

	public static synchronized boolean isGestureActive() {
		return gestureActive;
	}

	private static synchronized void setGestureActive(boolean active) {
		gestureActive = active;
	}

	/**
	 * Initializes the view.
	 * 
	 * @param context
	 * @param item
	 *            The data item to pass for the view.
	 */
	public void initialize(Context context, TitledGeoItem item) {
		// Calls made while already attached are ignored, so listeners and the geocode query are
		// registered only once per attach cycle.
		if (!attached) {
			locationTitle = item.getTitle();
			locX = item.getLongitude();
			locY = item.getLatitude();

			EventBus.getDefault().register(this);

			// Only a PointItem installs the map gesture listener and marks a gesture as active,
			// which keeps onEventMainThread from hiding the bar until a tap or scroll clears the
			// flag.
			if (item instanceof PointItem) {
				setGestureActive(true);
				gestureListener = new GestureListener();
				MapViewFactory.getInstance().getMapView().addSimpleOnGestureListener(gestureListener);
			} else {
				setGestureActive(false);
				gestureListener = null;
			}
			attached = true;

			ControlLogStatistics.getInstance().addLog("Mylocmenu_show");

			if (refreshDelay > 0) {
				startRefresh();
			}
			// Must run before updateAccuracy below: it assigns accuracyText, and updateAccuracy
			// does nothing while that field is null.
			bindClickListeners(context, item);

			// Query the current location
			LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
			if (locData != null) {
				updateAccuracy(locData);
			}
			LocationManager.getInstance().addLocationChangeLister(this.locationListener);
			hostContext = context;

			// Query for address via geocode
			handler = new LocationHandler(this);
			// ReverseGeocodeController is constructed with the handler, so the handler is created
			// first.
			addressQuery = new ReverseGeocodeController(handler);
			addressQuery.queryAddress(item.getLongitude(), item.getLatitude());
			// When the promote view reports that it is shown, it takes the place of the location
			// text; otherwise the text stays visible and the promote view is hidden.
			if (((PromoteEntryView) this.findViewById(R.id.ll_promote)).show(context, 1)) {
				this.findViewById(R.id.tv_location).setVisibility(View.GONE);
				this.findViewById(R.id.ll_promote).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.tv_location).setVisibility(View.VISIBLE);
				this.findViewById(R.id.ll_promote).setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Runs the full detach teardown, including the super call, without removing the view from its
	 * parent.
	 */
	public void release() {
		this.onDetachedFromWindow();
	}

	public boolean isAttached() {
		return attached;
	}

	public void setHideOnTap(boolean hide) {
		hideOnTap = hide;
	}

	@Override
	public void onClick(View v) {
		StatisticsManager.getInstance().addLog("Mylocmenu_click");

		switch (v.getId()) {
		case R.id.rl_content:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.goDetails");
			Bundle bundle = new Bundle();
			bundle.putString("title", locationTitle);
			bundle.putInt("LocX", locX);
			bundle.putInt("LocY", locY);
			// The red point's visibility is forwarded as the redpoint flag and then cleared, so
			// the detail page sees it only once.
			if (redPoint != null && redPoint.getVisibility() == View.VISIBLE) {
				bundle.putBoolean("redpoint", true);
				redPoint.setVisibility(View.GONE);
			} else {
				bundle.putBoolean("redpoint", false);
			}
			TaskManagerFactory.getTaskManager().navigateTo(hostContext, MyLocationDetailPage.class.getName(), bundle);
			break;
		case R.id.btn_search:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.searchNearby");
			navigateToNearby();
			break;
		case R.id.btn_go:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.goThere");
			navigateToRoute();
			break;
		case R.id.btn_digging_up_treasure:
			// Without a network the click only shows a toast; the red point stays as it was and no
			// page opens.
			if (!NetworkUtil.isNetworkAvailable(hostContext)) {
				MToast.show(hostContext, "网络暂时无法连接，请稍后重试");
				break;
			}
			if (redPoint != null) {
				redPoint.setVisibility(View.GONE);
			}
			TaskManagerFactory.getTaskManager().navigateTo(hostContext, GamePage.class.getName());
			break;
		case R.id.tv_exit:
			EventBus.getDefault().post(new LocationPlaceholder());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer is stopped whether or not the bar was attached.
		if (refreshTask != null) {
			stopRefresh();
		}

		// Teardown mirrors initialize: the EventBus registration, location listener, gesture
		// listener and geocode query are all released, and gestureActive is reset for every bar
		// because it is static.
		if (attached) {
			attached = false;
			EventBus.getDefault().unregister(this);
			LocationManager.getInstance().removeLocationChangeLister(locationListener);

			if (gestureListener != null) {
				MapViewFactory.getInstance().getMapView().removeSimpleOnGestureListener(gestureListener);
				gestureListener = null;
			}
			// addressQuery is non-null here because initialize sets it whenever attached becomes
			// true.
			addressQuery.destroy();
			addressQuery = null;
			setGestureActive(false);
			hostContext = null;
			handler = null;

		}
	}

	private void bindClickListeners(Context context, TitledGeoItem item) {

		findViewById(R.id.rl_content).setOnClickListener(this);
		findViewById(R.id.tv_exit).setOnClickListener(this);
		findViewById(R.id.btn_go).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		treasureButton = findViewById(R.id.btn_digging_up_treasure);
		redPoint = (ImageView) findViewById(R.id.redpoint);
		treasureButton.setOnClickListener(this);
		// The button is shown and a request is sent with this as callback only when treasure is
		// enabled; onSuccess or onError then sets the red point.
		if (TreasureConfig.getInstance().getEnabledState() == TreasureConfig.STATE_ENABLED) {
			GameHttpClient gameHttpClient = new GameHttpClient();
			gameHttpClient.sendRequest(1, null, null, this);
			treasureButton.setVisibility(VISIBLE);
		} else {
			treasureButton.setVisibility(GONE);
		}

		accuracyText = (TextView) findViewById(R.id.txt_mylocation_accuracy);
	}

	/**
	 * greenrobot EventBus delivers posted MotionEvent objects here on the main thread;
	 * GestureListener also calls it directly after clearing gestureActive.
	 */
	public void onEventMainThread(MotionEvent event) {
		// Hide the bar only when no gesture listener is active and hiding on tap is enabled.
		if (!isGestureActive() && hideOnTap) {
			EventBus.getDefault().post(new LocationPlaceholder());
		}
	}

	private void navigateToRoute() {
		TaskManagerFactory.getTaskManager().navigateTo(hostContext, RouteSearchPage.class.getName());
	}

	private void navigateToNearby() {
		Bundle bundle = new Bundle();
		bundle.putString("NearByName", "我的位置");
		bundle.putInt("CenterPtX", locX);
		bundle.putInt("CenterPtY", locY);
		bundle.putString("wherefrom", "poipoint");
		TaskManagerFactory.getTaskManager().navigateTo(hostContext, NearbyPage.class.getName(), bundle);

	}

	private void startRefresh() {
		// One-shot task: it posts only while the bar is still attached and stopRefresh has not
		// cleared the task.
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				if (attached && refreshTask != null) {
					EventBus.getDefault().post(new LocationPlaceholder());
				}
			}
		};
		// A daemon timer, so it does not keep the process alive; schedule runs the task once after
		// refreshDelay milliseconds.
		refreshTimer = new Timer(true);
		refreshTimer.schedule(refreshTask, refreshDelay);
	}

	private void stopRefresh() {
		// Cancels both the task and its timer and nulls them, so a second call does nothing.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	private void updateAccuracy(LocationManager.LocData locData) {

		if (accuracyText != null) {
			// Accuracy is truncated to an int, and zero or negative values leave the text
			// unchanged. Below 1000 it is rounded down to a multiple of 5, e.g. 123.7 becomes 123
			// and then 120; from 1000 up the unrounded int goes to the kilometre string.
			int accuracy = (int) locData.accuracy;
			if (accuracy > 0) {
				if (accuracy >= 1000) {
					accuracyText.setText(getResources().getString(R.string.mylocation_accuracy_one_kilometre, accuracy));
				} else {
					accuracy -= accuracy % 5;
					accuracyText.setText(getResources().getString(R.string.mylocation_accuracy, accuracy));
				}
			}
		}
	}

	/**
	 * Updates the accuracy text when the location changes.
	 * 
	 */
	private class AccuracyListener implements LocationChangeListener {

		@Override
		public void onLocationChange(LocationManager.LocData locData) {
			if (locData != null) {
				updateAccuracy(locData);
			}
		}

		@Override
		public CoordType onGetCoordType() {
			// Asks for locations in BD09 coordinates, the same system as locX and locY.
			return CoordType.CoordType_BD09;
		}
	}

	/**
	 * Handles single taps and scrolls on the map.
	 * 
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Clearing the flag first lets onEventMainThread act on this tap; returning false
			// leaves the event unconsumed for other listeners.
			setGestureActive(false);
			MyLocationBar.this.onEventMainThread(e);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			setGestureActive(false);
			// Publishes the scroll's first down event as a MapTouchEvent, then applies the same
			// hide check as a tap.
			EventBus.getDefault().post(new MapTouchEvent(e1));
			MyLocationBar.this.onEventMainThread(e1);
			return false;
		}
	}

	private View treasureButton;
	/**
	 * Package-visible and null until bindClickListeners runs; every user checks it for null.
	 */
	ImageView redPoint = null;

	@Override
	public void onSuccess(ResponseParser parse, RequestTag tag) {
		// The response is cast to IntResult; a positive value shows the red point and anything
		// else hides it.
		IntResult intResult = (IntResult) parse;
		if (redPoint != null) {
			if (intResult.getValue() > 0) {
				redPoint.setVisibility(View.VISIBLE);
			} else {
				redPoint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(int errNo, String msg, RequestTag tag) {
		// Any request error hides the red point.
		if (redPoint != null) {
			redPoint.setVisibility(View.GONE);
		}
	}
}
