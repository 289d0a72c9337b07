/*
 * Draws the open-map detail items as markers on the shared BaiduMapItemizedOverlay singleton and
 * adds one extra focus marker after all the item markers. showOverlays builds the markers from
 * OpenMapListStore, adds the focus marker at index len for currentIndex, and then centers and
 * zooms the map. selectItem moves that focus marker onto another item's point without rebuilding
 * the markers. restoreState should run before showOverlays so that currentIndex picks the focused
 * item.
 */
package com.baidu.baidumaps.openmap.list;

import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.openmap.net.OpenmapItem;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;

public class OpenMapOverlay {
	public int currentIndex = 0;
	public int currentPage = 0;
	public int currentDistanceIndex = 0;
    private Resources resources = null;
	/**
	 * Positions 0 to len-1 match the detail list, and position len, when present, is the focus
	 * marker.
	 */
	private ArrayList<OverlayItem> overlayItems;
	/**
	 * Position of the focus marker in overlayItems, set to the item count by showOverlays.
	 */
	private int focusItemIndex;
	public int rangeIndex = 0;
	private MapBound bound;
	private BaiduMapItemizedOverlay.OnTapListener tapListener = null;
	
	/**
	 * With 5 items the focus marker is at 5; selectItem(2) copies item 2's point onto the focus
	 * marker, sets currentIndex to 2 and animates the map there in 200 ms. It returns false for
	 * the focus index itself, for an out-of-range index, or before any markers exist.
	 */
	public boolean selectItem(int index){
		if(overlayItems == null){
			return false;
		}
		if(index < 0 || index >= overlayItems.size() || index == focusItemIndex){
			return false;
		}
		OverlayItem newItem = overlayItems.get(index);
		// Happens when showOverlays added no focus marker because currentIndex was not below the
		// item count.
		if(newItem == null || focusItemIndex >= overlayItems.size()){
			return false;
		}
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
		OverlayItem oldItem = overlayItems.get(focusItemIndex);
		oldItem.setGeoPoint(newItem.getPoint());
		BaiduMapItemizedOverlay.getInstance().updateItem(oldItem);
		currentIndex = index;
		mapview.refresh(BaiduMapItemizedOverlay.getInstance());
		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();
		st.centerPtX = oldItem.getPoint().getLongitude();
		st.centerPtY = oldItem.getPoint().getLatitude();
		mapview.animateTo(st, 200);
		return true;
	}
	
	public void setTapListener( BaiduMapItemizedOverlay.OnTapListener listener){
		tapListener = listener;
	}
	
	/**
	 * Finds the bounding box of all marker points, including the focus marker, and stores it in
	 * bound for the zoom calculation.
	 */
	private void updateBound(){
		if (overlayItems != null && overlayItems.size() > 0) {
            int len = overlayItems.size();
            OverlayItem itemtmp = overlayItems.get(0);

            GeoPoint gp = null;
            if (itemtmp != null && itemtmp.getPoint() != null) {
                gp = itemtmp.getPoint();
            }

            // Min and max start at the first point so the box is not stretched toward 0; if the
            // first point is null, they start at 0.
            double mMaxLon = 0;
            double mMinLon = 0;
            double mMaxLat = 0;
            double mMinLat = 0;

            if (gp != null) {
                mMinLon = gp.getLongitude();
                mMaxLon = mMinLon;

                mMinLat = gp.getLatitude();
                mMaxLat = mMinLat;
            }

            for (int i = 0; i < len; i++) {
                OverlayItem item = overlayItems.get(i);
                GeoPoint itemPoint = item.getPoint();
                if (item == null || itemPoint == null) {
                    continue;
                }
                if (itemPoint.getLatitude() < mMinLat) {
                    mMinLat = itemPoint.getLatitude();
                }else if(itemPoint.getLatitude()>mMaxLat){
                    mMaxLat = itemPoint.getLatitude();
                }
                if (itemPoint.getLongitude() < mMinLon) {
                    mMinLon = itemPoint.getLongitude();
                }else if(itemPoint.getLongitude()>mMaxLon){
                    mMaxLon = itemPoint.getLongitude();
                }
            }

            this.bound = new MapBound((int) mMinLon, (int) mMinLat,
                    (int) mMaxLon, (int) mMaxLat);
        }
	}
	
	public void restoreState(Bundle bundle){
		if (bundle != null){
			// Missing keys default to 0, which selects the first item.
			currentIndex = bundle.getInt("current_index", 0);
			currentPage = bundle.getInt("current_page", 0);
			currentDistanceIndex = bundle.getInt("current_distance_index", 0);
		}
	}
	
	public boolean hasItems(){
		return OpenMapListStore.getInstance().getDetailList() != null && OpenMapListStore.getInstance().getDetailList().size() > 0;
	}
    
    public OpenmapItem getCurrentItem(){
		return OpenMapListStore.getInstance().getDetailList().get(currentIndex);
	}
	
	/**
	 * Centers the map on the current marker and zooms so that every marker fits.
	 */
	private void focusCurrentItem() {
		if(overlayItems == null ||currentIndex >= overlayItems.size()){
			return;
		}
		
		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapStatus st = mapInfo.getMapStatus();
		st.centerPtX = overlayItems.get(currentIndex).getPoint().getLongitude();
		st.centerPtY = overlayItems.get(currentIndex).getPoint().getLatitude();

		updateBound();
		MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
		if(bound != null)
		{
			// zoom so that all items fit into the view
			float level = mapview.getZoomToBound(bound, mapview.getWidth(), mapview.getHeight()) -1;
			st.level = level;
		}
		
		// A duration of 0 moves the map at once.
		mapview.animateTo(st, 0);
    }

	public void showOverlays() {
		if (resources == null) {
			resources = MapViewFactory.getInstance().getMapView().getContext().getResources();
		}
		
		ArrayList<OpenmapItem> list = OpenMapListStore.getInstance().getDetailList();
		if(list == null || list.size() <= 0){
			return;
		}
		
		// Clears the shared overlay first so that repeated calls do not stack duplicate markers.
		BaiduMapItemizedOverlay.getInstance().removeAll();
		if(overlayItems == null){
			overlayItems = new ArrayList<OverlayItem>();
		}
		overlayItems.clear();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			OpenmapItem info = list.get(i);
			// The location's latitude and longitude go into GeoPoint in the same order that
			// OpenMapController uses for its projected point.
			GeoPoint geoll = new GeoPoint(info.location.latitude,info.location.longitude);
			OverlayItem theItem = new OverlayItem(geoll, "", "");
			theItem.setMarker(resources.getDrawable(R.drawable.icon_openmap_mark));
			BaiduMapItemizedOverlay.getInstance().addItem(theItem);
			overlayItems.add(theItem);
		}
		
		focusItemIndex = len;
		// The focus marker, tap listener, show and refresh happen only when currentIndex is within
		// the list; otherwise the item markers are added but the overlay is neither shown nor
		// focused.
		if(currentIndex < len){
			OpenmapItem info = list.get(currentIndex);
			GeoPoint geoll = new GeoPoint(info.location.latitude,info.location.longitude);
			OverlayItem focuseitem = new OverlayItem(geoll, "", "");
			focuseitem.setMarker(resources.getDrawable(R.drawable.icon_openmap_focuse_mark));
			BaiduMapItemizedOverlay.getInstance().addItem(focuseitem);
			overlayItems.add(focuseitem);
			focusItemIndex = list.size();
			BaiduMapItemizedOverlay.getInstance().setOnTapListener(tapListener);
			BaiduMapItemizedOverlay.getInstance().show();
			MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
			focusCurrentItem();
		}
	}

	/**
	 * Clears and hides the shared overlay, but overlayItems keeps its entries until the next
	 * showOverlays.
	 */
	public void hideOverlays() {
		BaiduMapItemizedOverlay.getInstance().removeAll();
		BaiduMapItemizedOverlay.getInstance().hide();
	}
}
