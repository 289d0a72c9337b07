/*
 * Routes overlay events from the default EventBus to the map view. Text events go to a renderer
 * chosen by the event's exact class, hide events clear and hide the overlays they carry, and the
 * map-init event drains the RunnableQueue. BaseMapFragment registers it in onViewCreated,
 * unregisters it in onDestroyView, and supplies the map view.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.BusDetailEvent;
import com.baidu.baidumaps.common.events.TextEvent;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OverlayDispatcher {

	private static final String TAG = OverlayDispatcher.class.getSimpleName();
	/**
	 * Keyed by the event's exact runtime class; BusDetailEvent is the only entry added.
	 */
	private Map<Class<?>, MapClickCallback> renderers = new HashMap<Class<?>, MapClickCallback>(
			24);
	private MapGLSurfaceView mapView;

	/**
	 * set MapView (only the first one is kept)
	 */
	public void setMapView(MapGLSurfaceView mapView) {
		// Later calls are ignored, so the first view passed stays in use.
		if (this.mapView == null) {
			this.mapView = mapView;
		}
	}

	{
		renderers.put(BusDetailEvent.class, new BusLineRenderer());
	}

	OverlayDispatcher() {
	}

	void register() {
		EventBus.getDefault().register(this);
	}

	void unregister() {
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(TextEvent data) {
		// The getClass() lookup matches only the exact class, so a subclass of a registered event
		// finds no renderer; events that arrive before setMapView are dropped.
		MapClickCallback render = renderers.get(data.getClass());
		if (mapView != null && render != null) {
			render.onMapClick(mapView, data);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(HideOverlayEvent event) {
		List<InnerOverlay> innerOverlays = event.getInnerOverlays();
		// Each overlay is cleared, has its data set to null, is hidden and is then redrawn; null
		// entries are skipped.
		for (InnerOverlay overlay : innerOverlays) {
			if (overlay != null) {
				overlay.clear();
				overlay.setData(null);
				overlay.SetOverlayShow(false);
				overlay.UpdateOverlay();
			}
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(MapInitEvent event) {
		// BaseMapFragment posts MapInitEvent after the map view initialises, so queued tasks run
		// from that point.
		RunnableQueue.getInstance().runAll();
	}
}
