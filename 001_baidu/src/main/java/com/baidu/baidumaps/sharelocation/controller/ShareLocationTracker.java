/*
 * Watches location changes and uploads the position through ShareLocationMgr only when the move is
 * large enough, using thresholds that a cloud command can replace at runtime. startTracking
 * registers the singleton with both the location manager and the cloud config manager,
 * onLocationChange decides whether to upload, and stopTracking unregisters both.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.os.Bundle;
import android.os.SystemClock;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

import org.json.JSONObject;

public class ShareLocationTracker implements LocationChangeListener, CloudCommandListener {

	private static ShareLocationTracker instance;

	/**
	 * Taken from elapsedRealtime, which is monotonic, so wall-clock changes do not shift the
	 * ambiguity window.
	 */
	private long lastUpdateTime;// in millis

	private static LocData lastLocation;

	/**
	 * Moves at or below mustntDistance are never sent; moves above mustDistance always are.
	 */
	private int mustntDistance;

	private int mustDistance;

	private int ambiguityTime;

	private ShareLocationTracker() {
		lastLocation = new LocData();
		lastUpdateTime = SystemClock.elapsedRealtime();
		mustntDistance = 30;
		mustDistance = 50;
		ambiguityTime = 10 * 1000;// in millis
	}

	public synchronized static ShareLocationTracker getInstance() {
		if (instance == null) {
			instance = new ShareLocationTracker();
		}
		return instance;
	}

	@Override
	public void onLocationChange(LocData locData) {
		long currTimeMillis = SystemClock.elapsedRealtime();
		long timeDiffInMillis = currTimeMillis - lastUpdateTime;
		// Plain Euclidean distance over the raw coordinate values, measured in coordinate units.
		double distanceMoved = distanceBetween(locData, lastLocation);
		// Between the two thresholds a move uploads only after ambiguityTime has passed: with the
		// defaults 30, 50 and 10 s, a 40-unit move after 12 s uploads, but the same move after 5 s
		// does not.
		if (distanceMoved > mustDistance
				|| (distanceMoved > mustntDistance
						&& distanceMoved <= mustDistance && timeDiffInMillis > ambiguityTime)) {
			// State advances only on a successful upload, so after a failure the next change is
			// measured again from the old point and time.
			if (uploadLocation(locData)) {
				lastUpdateTime = currTimeMillis;
				lastLocation = locData;
			}
		}
	}

	@Override
	public CoordType onGetCoordType() {
		return CoordType.CoordType_BD09;
	}

	public void startTracking() {
		LocationManager.getInstance().addLocationChangeLister(this);
		CloudConfigManager.getInstance().registerListener("fshare", this);
	}

	public void stopTracking() {
		CloudConfigManager.getInstance().unregisterListener("fshare", this);
		LocationManager.getInstance().removeLocationChangeLister(this);
	}

	private double distanceBetween(LocData loc1, LocData loc2) {
		return Math.hypot(loc1.longitude - loc2.longitude, loc1.latitude
				- loc2.latitude);
	}

	private boolean uploadLocation(LocData locData) {
		Bundle locBundle = new Bundle();
		locBundle.putString("loc", formatLocation(locData));
		ShareLocationMgr locApi = ShareLocationMgr.getInstance();
		return locApi.updateLocation(locBundle);
	}

	private String formatLocation(LocData loc) {
		int lat = (int) loc.latitude;
		// Integer parts only, in (lon,lat) order: longitude 12958.7 and latitude 4825.3 give
		// "(12958,4825)".
		int lon = (int) loc.longitude;
		return new StringBuilder("(").append(lon).append(",").append(lat).append(")").toString();
	}

	@Override
	public void onCommand(String command, JSONObject content) {
		if (!"fshare".equals(command) || content == null) {
			return;
		}
		// A key missing from the command resets that threshold to its default rather than keeping
		// the current value.
		this.mustDistance = content.optInt("must_dis", 50);
		this.mustntDistance = content.optInt("mustnt_dis", 30);
		this.ambiguityTime = content.optInt("ambiguity_time", 10000);
	}

}
