/*
 * Draws a bus line on the map: OverlayDispatcher calls it for BusDetailEvent, and it replaces the
 * contents of the map's BusLineOverlay with the event's JSON text, then shows and redraws that
 * overlay.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.BusDetailEvent;
import com.baidu.baidumaps.common.events.TextEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.search.BusDetailResult;

class BusLineRenderer implements MapClickCallback {
	@Override
	public void onMapClick(MapGLSurfaceView mapView, TextEvent data) {
		// The cast holds because OverlayDispatcher maps only BusDetailEvent to this renderer.
		BusDetailEvent buslineRenderEvent = (BusDetailEvent) data;
		String strJson = buslineRenderEvent.text;
		BusDetailResult.OneLineInfo oneLine = buslineRenderEvent.busLine;
		MapInfoProvider.getMapInfo();
		BusLineOverlay busLineOverlay = (BusLineOverlay) mapView
				.getOverlay(BusLineOverlay.class);
		// If the map has no bus line overlay, the event is dropped.
		if (busLineOverlay != null) {
			busLineOverlay.clear();
			busLineOverlay.setData(strJson);
			busLineOverlay.SetOverlayShow(true);
			busLineOverlay.UpdateOverlay();
		}
	}
}
