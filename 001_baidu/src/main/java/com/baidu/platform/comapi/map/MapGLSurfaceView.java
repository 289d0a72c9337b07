package com.baidu.platform.comapi.map;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. Its base map draws the map and its overlays; the view keeps the overlays, turns
 * touches into pans, zooms, rotations and taps, and converts between its pixels and map points.
 */
public class MapGLSurfaceView extends GLSurfaceView implements MapViewInterface {
    /**
     * The routes a car plan can hold, one ITS route overlay each.
     */
    private static final int ITS_ROUTE_COUNT = 3;

    public interface OnLongPressListener {
        void onLongPress(MotionEvent e);
    }

    private final MapController mController;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final InnerOverlay mPopupOverlay;
    private final List<GestureDetector.SimpleOnGestureListener> mGestureListeners =
            new ArrayList<GestureDetector.SimpleOnGestureListener>();
    private final GestureDetector mGestureDetector;
    private OnLongPressListener mOnLongPressListener;
    private boolean mSatellite;
    private boolean mTraffic;
    private boolean mStreetRoad;
    private MapStatus mPinchStart;
    private double mPinchDistance;
    private double mPinchAngle;
    private float mPinchMidY;
    private boolean mMoved;

    private final Projection mProjection = new Projection() {
        @Override
        public GeoPoint fromPixels(int x, int y) {
            return mController.toMap(mController.getMapStatus(), x, y);
        }

        @Override
        public Point toPixels(GeoPoint geoPoint, Point out) {
            Point pt = mController.toScreen(mController.getMapStatus(), geoPoint);
            if (out == null) {
                return pt;
            }
            out.setTo(pt);
            return out;
        }
    };

    public MapGLSurfaceView(Context context) {
        super(context);
        mController = new MapController(this);
        AppBaseMap baseMap = mController.getBaseMap();
        addOverlay(new PoiBkgOverlay(baseMap));
        addOverlay(new PoiOverlay(baseMap));
        addOverlay(new PoiChildItemOverlay(baseMap));
        addOverlay(new RouteOverlay(baseMap));
        for (int i = 0; i < ITS_ROUTE_COUNT; i++) {
            addOverlay(new ITSRouteOverlay(baseMap));
        }
        addOverlay(new RouteLabelOverlay(baseMap));
        addOverlay(new BusLineOverlay(baseMap));
        addOverlay(new BusStationLabelOverlay(baseMap));
        addOverlay(new StreetRouteOverlay(baseMap));
        addOverlay(new CalDisOverlay(baseMap));
        addOverlay(new RgcOverlay(baseMap));
        addOverlay(new FavoriteOverlay(baseMap));
        addOverlay(new ShareLocationBubbleOverlay(baseMap));
        addOverlay(new CompassOverlay(baseMap));
        addOverlay(new LocationOverlay(baseMap));
        mPopupOverlay = new InnerOverlay(16, baseMap);
        addOverlay(mPopupOverlay);
        mGestureDetector = new GestureDetector(context, new MapGestureListener());
    }

    @Override
    public MapController getController() {
        return mController;
    }

    public MapViewListener getMapViewListener() {
        return mController.getMapViewListener();
    }

    public MapStatus getMapStatus() {
        return mController.getMapStatus();
    }

    public void setMapStatus(MapStatus status) {
        mController.setMapStatus(status);
    }

    public void animateTo(MapStatus status, int animateTime) {
        mController.setMapStatusWithAnimation(status, animateTime);
    }

    public float getZoomLevel() {
        return getMapStatus().level;
    }

    public void setZoomLevel(int level) {
        MapStatus status = getMapStatus();
        status.level = level;
        animateTo(status, 300);
    }

    public void setMapCenter(GeoPoint center) {
        MapStatus status = getMapStatus();
        status.centerPtX = center.getLongitude();
        status.centerPtY = center.getLatitude();
        setMapStatus(status);
    }

    /**
     * The level at which the bound fills the view.
     */
    public float getZoomToBound(MapBound bound) {
        return getZoomToBound(bound, mController.getScreenWidth(), mController.getScreenHeight());
    }

    /**
     * The level at which the bound fills width x height pixels, within 3 to 20.
     */
    public float getZoomToBound(MapBound bound, int width, int height) {
        double units = Math.max((bound.rightTopPt.x - bound.leftBottomPt.x) / (double) width,
                (bound.rightTopPt.y - bound.leftBottomPt.y) / (double) height);
        float level = (float) (18 - Math.log(units) / Math.log(2));
        return Math.max(MapController.MIN_LEVEL, Math.min(MapController.MAX_LEVEL, level));
    }

    public Projection getProjection() {
        return mProjection;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /**
     * The first overlay of exactly this class, or null.
     */
    public Overlay getOverlay(Class<?> overlayClass) {
        for (Overlay overlay : mOverlays) {
            if (overlay.getClass() == overlayClass) {
                return overlay;
            }
        }
        return null;
    }

    public List<ITSRouteOverlay> getITSRouteOverlays() {
        List<ITSRouteOverlay> overlays = new ArrayList<ITSRouteOverlay>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof ITSRouteOverlay) {
                overlays.add((ITSRouteOverlay) overlay);
            }
        }
        return overlays;
    }

    public Overlay getPopupOverlay() {
        return mPopupOverlay;
    }

    /**
     * Gives the overlay a layer of the base map; it is drawn once it is shown and refreshed.
     */
    public void addOverlay(Overlay overlay) {
        if (overlay.addedToMapView()) {
            mOverlays.add(overlay);
        }
    }

    public void removeOverlay(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            mController.getBaseMap().RemoveLayer(overlay.mLayerID);
            overlay.mLayerID = 0;
        }
    }

    /**
     * Draws the overlay again from what it holds now; an overlay not on the map is left alone.
     */
    public void refresh(Overlay overlay) {
        if (mOverlays.contains(overlay)) {
            mController.getBaseMap().ShowLayers(overlay.mLayerID, true);
            mController.getBaseMap().UpdateLayers(overlay.mLayerID);
        }
    }

    public boolean isSatellite() {
        return mSatellite;
    }

    public void setSatellite(boolean satellite) {
        mSatellite = satellite;
        mController.getBaseMap().ShowSatelliteMap(satellite);
    }

    @Override
    public boolean isTraffic() {
        return mTraffic;
    }

    @Override
    public void setTraffic(boolean traffic) {
        mTraffic = traffic;
        mController.getBaseMap().ShowTrafficMap(traffic);
    }

    public boolean isStreetRoad() {
        return mStreetRoad;
    }

    public void setStreetRoad(boolean streetRoad) {
        mStreetRoad = streetRoad;
        mController.getBaseMap().ShowStreetRoadMap(streetRoad);
    }

    /**
     * Saves a screenshot of the map; the controller's CaptureMapListener hears whether it worked.
     */
    public void saveScreenToLocal(String path) {
        mController.saveScreenToLocal(path);
    }

    /**
     * The base map draws nothing, so the view runs no GL thread and has no frame to render.
     */
    @Override
    public void requestRender() {
    }

    public void onRequestRender() {
        requestRender();
    }

    public void onMapRenderModeChange(int renderMode) {
    }

    @Override
    public void onPause() {
        mController.getBaseMap().OnBackground();
    }

    @Override
    public void onResume() {
        mController.getBaseMap().OnForeground();
    }

    public void addSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        mGestureListeners.add(listener);
    }

    public void removeSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        mGestureListeners.remove(listener);
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        mOnLongPressListener = listener;
    }

    void performMapLongPress(MotionEvent e) {
        if (isLongClickable() && mOnLongPressListener != null) {
            mOnLongPressListener.onLongPress(e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mController.setScreenSize(w, h);
    }

    /**
     * One finger pans, taps and flings through the gesture detector; two fingers zoom by their
     * spread, turn the map by their angle and, with 3D gestures on, tilt it by moving up or down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // the second finger takes the gesture over: the detector's tap and long press end
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                mGestureDetector.onTouchEvent(cancel);
                cancel.recycle();
                mPinchStart = null;
            }
            double dx = event.getX(1) - event.getX(0);
            double dy = event.getY(1) - event.getY(0);
            double distance = Math.hypot(dx, dy);
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            float midY = (event.getY(0) + event.getY(1)) / 2;
            if (mPinchStart == null) {
                mPinchStart = getMapStatus();
                mPinchDistance = distance;
                mPinchAngle = angle;
                mPinchMidY = midY;
            } else if (mPinchDistance > 0) {
                MapStatus status = getMapStatus();
                status.level = (float) (mPinchStart.level + Math.log(distance / mPinchDistance) / Math.log(2));
                status.rotation = (int) (mPinchStart.rotation + mPinchAngle - angle);
                if (mController.is3DGestureEnable()) {
                    // Half a degree a pixel, between flat (0) and the full 3D tilt (-45).
                    status.overlooking = Math.max(-45, Math.min(0,
                            (int) (mPinchStart.overlooking - (midY - mPinchMidY) / 2)));
                }
                setMapStatus(status);
                mMoved = true;
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPinchStart = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mMoved) {
            // the fingers lift off a pinch or a drag: the listener is told the map has moved, as
            // at an animation's end
            mMoved = false;
            mController.setMapStatusWithAnimation(getMapStatus(), 0);
        }
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            for (GestureDetector.SimpleOnGestureListener listener : new ArrayList<GestureDetector.SimpleOnGestureListener>(mGestureListeners)) {
                listener.onScroll(e1, e2, distanceX, distanceY);
            }
            if (mPinchStart != null) {
                return true;
            }
            MapStatus status = getMapStatus();
            Point centre = mController.toScreen(status, new GeoPoint(status.centerPtY, status.centerPtX));
            GeoPoint to = mController.toMap(status, centre.x + distanceX, centre.y + distanceY);
            status.centerPtX = to.getLongitude();
            status.centerPtY = to.getLatitude();
            setMapStatus(status);
            mMoved = true;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (GestureDetector.SimpleOnGestureListener listener : new ArrayList<GestureDetector.SimpleOnGestureListener>(mGestureListeners)) {
                listener.onSingleTapConfirmed(e);
            }
            return mController.handleTouchSingleClick(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mController.handleDoubleTouch(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mPinchStart == null && mController.handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mController.handleLongClick(e);
        }
    }
}
