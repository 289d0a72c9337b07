/*
 * Keeps the map camera and the "my location" overlay in step with event-bus events: map status
 * changes, following the user's position, a shown bubble layer, position updates and compass angle
 * readings. It registers sticky in onStateCreate and unregisters in onStateDestroy, so handlers
 * run only between those calls. Each handler reads the current location from LocationManager,
 * changes the map status, and ends in updateLocOverlay, which serializes the location into the
 * overlay. Sensor angle and last centre are kept in fields across calls, with Integer.MIN_VALUE
 * meaning no value yet.
 */
package com.baidu.mapframework.common.mapview.action;

import android.annotation.SuppressLint;

import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewEvent;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.sensor.OrientationSensorHolder;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * 添加定位相关地图控制
 *
 * <pre>
 * 1、接收自身相关用户事件
 * 2、接收目标事件
 * 3、事件传递的关系
 *
 * 4、目的
 * 添加定位相关地图控制
 *
 * </pre>
 *
 */
public class LocationMapAction implements Binder, Stateful {
	private MapGLSurfaceView mMapView;
	private MapViewConfig mMapViewConfig;

	/**
	 * 处理手机方向改变后图片的方向
	 */
	private int mAngleX = Integer.MIN_VALUE;
	/**
	 * Angle that last moved the map; later readings within 3 degrees of it are ignored.
	 */
	private int mLastAngle = Integer.MIN_VALUE;
	/**
	 * Centre last applied by updateMyPosition, used to skip redraws when the position has not
	 * changed.
	 */
	private int mLastX = Integer.MIN_VALUE, mLastY = Integer.MIN_VALUE;

	public LocationMapAction() {
		mMapView = MapViewFactory.getInstance().getMapView();
		mMapViewConfig = MapViewConfig.getInstance();
	}

	@Override
	public void onStateCreate() {
		// Sticky registration also delivers the latest sticky event of each handled type at once.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
		EventBus.getDefault().unregister(this);
	}

	// 地图状态发生改变
	public void onEventMainThread(CurrentMapStatusEvent event) {
		changeMapByStatus(event.getLaststatus(), false);
	}

	// 地图跟随到自身位置
	public void onEventMainThread(OnFollowedPositionEvent event) {
		// Passing FOLLOWING as the previous status makes the FOLLOWING branch reset rotation, and
		// tilt outside 3D mode.
		changeMapByStatus(MapViewConfig.PositionStatus.FOLLOWING, true);
	}

	public void onEventMainThread(BubbleViewEvent event) {
		if (event instanceof LayerShow) {
			LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
			updateLocOverlay(data, mMapViewConfig.getPositionStatus());
		}
	}

	/**
	 * 地图变换
	 */
	private void changeMapByStatus(MapViewConfig.PositionStatus lastStatus, boolean isFirstLocated) {
		LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);

		// The branch follows the current status from MapViewConfig; lastStatus only decides
		// whether tilt and rotation are reset.
		switch (mMapViewConfig.getPositionStatus()) {
			case FOLLOWING:
				final MapStatus st = mMapView.getMapStatus();
				st.centerPtX = (int) locData.longitude;
				st.centerPtY = (int) locData.latitude;
				// Coming from NORMAL keeps the user's tilt and rotation; any other previous
				// status, such as COMPASS, resets them.
				if (lastStatus != MapViewConfig.PositionStatus.NORMAL) {
					if (MapViewConfig.getInstance().getMapMode() != MapViewConfig.MapMode._3D) {
						st.overlooking = 0;
					}
					st.rotation = 0;
				}
				// zoom to 14 at least
				if (st.level < 14) {
					st.level = 14;
				}
				// The animation is posted to the view's queue and runs after this handler returns,
				// over 300 ms. Example: level 11 becomes 14, while level 16 stays.
				mMapView.post(new Runnable() {
					@Override
					public void run() {
						mMapView.animateTo(st, 300);
					}
				});
				break;
			case COMPASS:
				final MapStatus compassStatus = mMapView.getMapStatus();
				compassStatus.centerPtX = (int) locData.longitude;
				compassStatus.centerPtY = (int) locData.latitude;

				compassStatus.overlooking = -45;
				// Above speed 10 the GPS heading is rounded, so 89.6 gives 90. Otherwise the
				// latest sensor angle is used, and with no reading the current rotation is kept.
				if (locData.speed > 10) {
					compassStatus.rotation = (int) (locData.direction + 0.5);
				} else if (mAngleX != Integer.MIN_VALUE) {
					compassStatus.rotation = mAngleX;
				}

				// Compass mode always zooms to level 18, whatever the current level.
				compassStatus.level = 18;

				mMapView.post(new Runnable() {
					@Override
					public void run() {
						mMapView.animateTo(compassStatus, 300);
					}
				});
				break;
			default:
				break;
		}
		// The overlay is refreshed for every status, including ones with no camera move.
		updateLocOverlay(locData, mMapViewConfig.getPositionStatus());
	}

	private void updateLocOverlay(LocationManager.LocData locData, MapViewConfig.PositionStatus status) {
		// Nothing is drawn while notify is 0 or while both coordinates are -1.0.
		if (LocationManager.getNotify() == 0 || (locData.latitude == -1.0 && locData.longitude == -1.0)) {
			return;
		}
		float direction = locData.direction;
		// These steps overwrite direction on the passed object. Example: heading 0, sensor 120,
		// speed 2 gives 120. At speed 15 the original heading 0 is restored. A negative heading
		// with no sensor reading falls back to OrientationSensorHolder.
		if (locData.direction - 0f < 0.001 && mAngleX + 0 > 0.001) {
			locData.direction = mAngleX;
		}
		if (locData.direction < 0) {
			locData.direction = OrientationSensorHolder.getInstance().getDirection();
		}
		if (locData.speed - 10f > 0.001) {
			locData.direction = direction;
		}
		// The JSON flag is true only in COMPASS mode.
		String strData = locData.toLocationOverlayJsonString(status == MapViewConfig.PositionStatus.COMPASS);
		LocationOverlay locationOverlay = (LocationOverlay) mMapView.getOverlay(LocationOverlay.class);
		if (locationOverlay != null) {
			locationOverlay.setData(strData);
			locationOverlay.UpdateOverlay();
		}
	}

	/**
	 * 更新自己的点的事件
	 */
	public void onEventMainThread(UpdatePositionEvent event) {
		updateMyPosition(event.getLocData());
	}

	/**
	 * 更新自己位置
	 */
	private void updateMyPosition(LocationManager.LocData locData) {
		if (LocationManager.getNotify() == 0) {
			return;
		}
		final MapStatus st = mMapView.getMapStatus();
		st.centerPtX = (int) locData.longitude;
		st.centerPtY = (int) locData.latitude;
		// The comparison uses the int-cast coordinates, so a move smaller than one unit causes no
		// redraw.
		if (mLastX != st.centerPtX || mLastY != st.centerPtY) {
			// Applied at once, without the animation used by changeMapByStatus.
			mMapView.setMapStatus(st);
			updateLocOverlay(locData, mMapViewConfig.getPositionStatus());
			mLastX = (int) st.centerPtX;
			mLastY = (int) st.centerPtY;
			mMapView.onRequestRender();
		}

	}

	@Override
	public void onBinded() {
		//nothing to do
	}

	/**
	 * 当指南针方向改变时
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(SensorAngleEvent event) {

		// 更新地图
		updateMapBySensorAngle(event.getAngle());
	}


	/**
	 * 随手机方向转动地图
	 */
	private void updateMapBySensorAngle(int iAngleX) {

		if (LocationManager.getNotify() == 0) {
			return;
		}

		// Stored on every reading, even below the threshold, so later overlay and compass updates
		// use the newest angle.
		mAngleX = iAngleX;
		// The first reading always passes. Example: last 100, then 102 is skipped and 103 updates.
		if (mLastAngle == Integer.MIN_VALUE || Math.abs(mLastAngle - iAngleX) >= 3) {
			mLastAngle = iAngleX;

			LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);

			if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
				MapStatus st = mMapView.getMapStatus();
				st.centerPtX = (int) locData.longitude;
				st.centerPtY = (int) locData.latitude;
				st.overlooking = -45;
				st.rotation = iAngleX;
				mMapView.setMapStatus(st);
			}

			// The overlay shows the sensor angle, but updateLocOverlay restores the GPS heading
			// when speed is above 10.
			locData.direction = iAngleX;
			updateLocOverlay(locData, mMapViewConfig.getPositionStatus());
		}
	}

}
