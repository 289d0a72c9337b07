/*
 * Turns each location update into EventBus events. The first online fix made while a network is
 * available posts a sticky FirstLocatedEvent, and the first offline fix posts a sticky
 * OfflineLocatedEvent. Later fixes post plain LocatedEvents. Listener registration follows the
 * Stateful create and destroy callbacks.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class DefaultLocationChangeListener implements LocationChangeListener, Stateful {
	
	/**
	 * Static, so each sticky event is posted once across all instances.
	 */
	private static boolean firstLocatedEventSent = false;
	
	private static boolean firstOfflineEventSent = false;

	private Context mContext = MapSdk.getContext();
	
	@Override
	public void onStateCreate() {
		LocationManager.getInstance().addLocationChangeLister(this);		
	}

	@Override
	public void onStateDestroy() {
		LocationManager.getInstance().removeLocationChangeLister(this);
	}
	
	@Override
	public void onLocationChange(LocationManager.LocData locData) {
		EventBus eventbus = EventBus.getDefault();
		if(!firstLocatedEventSent && !LocationManager.getInstance().isLocationOffline() && NetworkUtil.isNetworkAvailable(mContext)){
			firstLocatedEventSent = true;
			eventbus.postSticky(new FirstLocatedEvent(locData));
		}
		// The else pairs only with this offline check, so the first online fix posts both
		// FirstLocatedEvent and LocatedEvent, while the first offline fix posts only
		// OfflineLocatedEvent.
		if(!firstOfflineEventSent && LocationManager.getInstance().isLocationOffline()){
			firstOfflineEventSent = true;
			eventbus.postSticky(new OfflineLocatedEvent(locData));
		}else{//后续定位都发该事件
			eventbus.post(new LocatedEvent(locData));
		}
	}
	
	@Override
	public CoordType onGetCoordType() {
		// Updates are requested in BD09 coordinates.
		return CoordType.CoordType_BD09;
	}
}
