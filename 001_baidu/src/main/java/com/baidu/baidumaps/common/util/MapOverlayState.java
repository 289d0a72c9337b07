/*
 * Temporarily hides map overlays and later restores them along with the camera.
 * saveAndHideOverlays records the map center, tilt, rotation and zoom level and the visibility of
 * six overlays, then hides those six plus the share-location bubble. restoreOverlays or
 * restoreMapStatus must run afterwards; they replay whatever the last save stored, or zeros and
 * false if no save ran. The view is held through a SoftReference, so each method checks that it is
 * still reachable and does nothing if it is not.
 */
package com.baidu.baidumaps.common.util;

import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.ShareLocationBubbleOverlay;

import java.lang.ref.SoftReference;

public class MapOverlayState {
	/**
	 * 临时隐藏覆盖物用
	 * MapOverlayState
	 */
		boolean poiOverlayShown = false;
		/**
		 * Visibility flags captured by saveAndHideOverlays. A flag is false when its overlay was
		 * missing at save time, so restoring leaves that overlay hidden.
		 */
		boolean poiBkgShown = false;
		boolean routeShown = false;
		boolean itsRouteShown = false;
		boolean compassShown = false;
        boolean favoriteShown = false;
        
        /**
         * Camera snapshot. The center is cast to int when saved, so a fractional center such as
         * 1234.7 comes back as 1234.
         */
        int centerX;
        int centerY;
        int overlooking;
        int rotation;
        float level;
        
        /**
         * Because the reference is soft, the map view can be reclaimed while this object lives,
         * and get() may return null on any call.
         */
        SoftReference<MapGLSurfaceView> mapViewRef = null;
        
        public MapOverlayState(MapGLSurfaceView mapView) {
            mapViewRef = new SoftReference<MapGLSurfaceView>(mapView);
        }
        
        public void saveAndHideOverlays() {
            // The reference is read once into a local, so the view stays reachable for the rest of
            // this method.
            MapGLSurfaceView mapView = mapViewRef.get();
            if (mapView != null) {
                //hide all other overlays.
                MapStatus mapStatus =mapView.getController().getMapStatus();
                centerX = (int) mapStatus.centerPtX;
                centerY = (int) mapStatus.centerPtY;
                overlooking = mapStatus.overlooking;
                rotation = mapStatus.rotation;
                level = mapStatus.level;
                
                // Each lookup by class may return null; the checks below treat a null overlay as
                // not shown and skip it.
                PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
                PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView.getOverlay(PoiBkgOverlay.class);
                RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
                ITSRouteOverlay itsRouteOverlay = (ITSRouteOverlay) mapView.getOverlay(ITSRouteOverlay.class);
                CompassOverlay compassOverlay = (CompassOverlay) mapView.getOverlay(CompassOverlay.class);
                ShareLocationBubbleOverlay slBubbleOverlay = (ShareLocationBubbleOverlay)mapView.getOverlay(ShareLocationBubbleOverlay.class);
                FavoriteOverlay favoriteOverlay=(FavoriteOverlay) mapView.getOverlay(FavoriteOverlay.class);
                // Visibility must be read before the hiding below, or every flag would come out
                // false.
                poiOverlayShown = poiOverlay != null && poiOverlay.IsOverlayShow();
                poiBkgShown = poiBkgOverlay != null && poiBkgOverlay.IsOverlayShow();
                routeShown = routeOverlay != null && routeOverlay.IsOverlayShow();
                itsRouteShown = itsRouteOverlay != null && itsRouteOverlay.IsOverlayShow();
                compassShown = compassOverlay != null && compassOverlay.IsOverlayShow();
                favoriteShown=favoriteOverlay!=null&&favoriteOverlay.IsOverlayShow();
                
                if (poiOverlay != null) {
                    poiOverlay.SetOverlayShow(false);
                }
                if (poiBkgOverlay != null) {
                    poiBkgOverlay.SetOverlayShow(false);
                }
                if (routeOverlay != null) {
                    routeOverlay.SetOverlayShow(false);
                }
                if (itsRouteOverlay != null) {
                    itsRouteOverlay.SetOverlayShow(false);
                }
                if (compassOverlay != null) {
                    compassOverlay.SetOverlayShow(false);
                }
                // The bubble is hidden, but its earlier visibility is not recorded, so no restore
                // shows it again.
                if (slBubbleOverlay != null) {
                    slBubbleOverlay.SetOverlayShow(false);
                }
                if (favoriteOverlay!=null) {
                    favoriteOverlay.SetOverlayShow(false);
                }
            }
        }
        
        public void restoreOverlays() {
            if (mapViewRef.get() == null) {
                return;
            }
            MapController mapController = mapViewRef.get().getController();
            MapStatus mapStatus = mapController.getMapStatus();
            // yOffset is set to 0 rather than restored, because the save step does not record it.
            mapStatus.yOffset = 0;
            mapStatus.centerPtX = centerX;
            mapStatus.centerPtY = centerY;
            mapStatus.overlooking = overlooking;
            mapStatus.rotation = rotation;
            mapStatus.level = level;
            // Writing the edited status back applies the saved center, tilt, rotation and level in
            // a single setMapStatus call.
            mapController.setMapStatus(mapStatus);
            
            PoiOverlay poiOverlay = (PoiOverlay) mapViewRef.get().getOverlay(PoiOverlay.class);
            PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapViewRef.get().getOverlay(PoiBkgOverlay.class);
            RouteOverlay routeOverlay = (RouteOverlay) mapViewRef.get().getOverlay(RouteOverlay.class);
            ITSRouteOverlay itsRouteOverlay = (ITSRouteOverlay) mapViewRef.get().getOverlay(ITSRouteOverlay.class);
            CompassOverlay compassOverlay = (CompassOverlay) mapViewRef.get().getOverlay(CompassOverlay.class);
            ShareLocationBubbleOverlay slBubbleOverlay = (ShareLocationBubbleOverlay)mapViewRef.get().getOverlay(ShareLocationBubbleOverlay.class);
            FavoriteOverlay favoriteOverlay = (FavoriteOverlay) mapViewRef.get().getOverlay(FavoriteOverlay.class);
            
            // Only these six overlays get their saved visibility back.
            if (poiOverlay != null) {
                poiOverlay.SetOverlayShow(poiOverlayShown);
            }
            if (poiBkgOverlay != null) {
                poiBkgOverlay.SetOverlayShow(poiBkgShown);
            }
            if (routeOverlay != null) {
                routeOverlay.SetOverlayShow(routeShown);
            }
            if (itsRouteOverlay != null) {
                itsRouteOverlay.SetOverlayShow(itsRouteShown);
            }
            if (compassOverlay != null) {
                compassOverlay.SetOverlayShow(compassShown);
            }
            if (favoriteOverlay != null) {
                favoriteOverlay.SetOverlayShow(favoriteShown);
            }
            // The bubble is not restored; it is switched off whenever it is showing now, whatever
            // its state before the save.
            if (slBubbleOverlay != null && slBubbleOverlay.IsOverlayShow()) {
                slBubbleOverlay.SetOverlayShow(false);
            }
        }
        /**
         * 恢复保存的地图状态
         */
        public void restoreMapStatus() {
            if (mapViewRef.get() == null) {
                return;
            }
            MapController mapController = mapViewRef.get().getController();
            MapStatus mapStatus = mapController.getMapStatus();
            mapStatus.yOffset = 0;
            mapStatus.centerPtX = centerX;
            mapStatus.centerPtY = centerY;
            mapStatus.overlooking = overlooking;
            mapStatus.rotation = rotation;
            mapStatus.level = level;
            mapController.setMapStatus(mapStatus);
        }
    }
