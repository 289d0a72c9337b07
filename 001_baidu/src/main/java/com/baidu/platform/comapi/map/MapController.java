package com.baidu.platform.comapi.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.baidu.wnplatform.comapi.map.WalkNaviMapController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the base map of one map view: its camera, the gestures of the view and the taps that
 * reach the MapViewListener.
 */
public class MapController {
    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 20;
    /**
     * Taps find objects this many pixels around the finger.
     */
    private static final int NEARLY_RADIUS = 25;

    public enum MapControlMode {
        DEFAULT
    }

    public enum MapLayerType {
        DEFAULT, SATELLITE, INDOOR, STREET
    }

    public enum HeatMapType {
        CITY(0);

        private final int id;

        HeatMapType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final MapGLSurfaceView mMapView;
    private final AppBaseMap mBaseMap = new AppBaseMap();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MapViewListener mMapViewListener;
    private CaptureMapListener mCaptureMapListener;
    private MapControlMode mMapControlMode = MapControlMode.DEFAULT;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mMapClickEnable = true;
    private boolean mDoubleClickZoom = true;
    private boolean m3DGestureEnable = true;
    private int mAnimations;

    MapController(MapGLSurfaceView mapView) {
        mMapView = mapView;
    }

    /**
     * The length that the scale bar shows at a level, in metres.
     */
    public static int getScaleDis(int level) {
        return WalkNaviMapController.getScaleDis(level);
    }

    public AppBaseMap getBaseMap() {
        return mBaseMap;
    }

    /**
     * The camera kept by the base map, with the window of the view and the map area it shows.
     */
    public MapStatus getMapStatus() {
        MapStatus status = MapStatus.fromBundle(mBaseMap.GetMapStatus());
        status.winRound.right = mScreenWidth;
        status.winRound.bottom = mScreenHeight;
        GeoPoint[] corners = {toMap(status, 0, 0), toMap(status, mScreenWidth, 0),
                toMap(status, 0, mScreenHeight), toMap(status, mScreenWidth, mScreenHeight)};
        status.geoRound.left = status.geoRound.bottom = Long.MAX_VALUE;
        status.geoRound.right = status.geoRound.top = Long.MIN_VALUE;
        for (GeoPoint corner : corners) {
            status.geoRound.left = Math.min(status.geoRound.left, (long) corner.getLongitude());
            status.geoRound.right = Math.max(status.geoRound.right, (long) corner.getLongitude());
            status.geoRound.bottom = Math.min(status.geoRound.bottom, (long) corner.getLatitude());
            status.geoRound.top = Math.max(status.geoRound.top, (long) corner.getLatitude());
        }
        return status;
    }

    /**
     * Moves the camera at once. The level is kept within 3 to 20; the window stays the view's.
     */
    public void setMapStatus(MapStatus status) {
        Bundle bundle = status.toBundle();
        bundle.putFloat("level", Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, status.level)));
        bundle.putInt("winright", mScreenWidth);
        bundle.putInt("winbottom", mScreenHeight);
        mBaseMap.SetMapStatus(bundle);
    }

    /**
     * Moves the camera and tells the listener that the animation finished once animateTime (ms)
     * has passed.
     */
    public void setMapStatusWithAnimation(MapStatus status, int animateTime) {
        setMapStatus(status);
        mAnimations++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimations--;
                if (mMapViewListener != null) {
                    mMapViewListener.onMapAnimationFinish();
                }
            }
        }, Math.max(0, animateTime));
    }

    public boolean isAnimating() {
        return mAnimations > 0;
    }

    /**
     * Map units per pixel; a map unit is about a metre.
     */
    public double getZoomUnitsInMeter() {
        return Math.pow(2, 18 - getMapStatus().level);
    }

    public double getAdapterZoomUnitsEx() {
        return getZoomUnitsInMeter();
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    void setScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        setMapStatus(getMapStatus());
    }

    /**
     * The city at the centre of the map, as the base map's offline data knows it.
     */
    public int getVMPMapCityCode() {
        return mBaseMap.GetVMPMapCityCode();
    }

    public int getCacheSize(MapLayerType type) {
        return mBaseMap.GetCacheSize(type.ordinal());
    }

    public void cleanCache(MapLayerType type) {
        mBaseMap.CleanCache(type.ordinal());
    }

    public void SetStyleMode(int mode) {
        mBaseMap.SetStyleMode(mode);
    }

    public void setMapViewListener(MapViewListener listener) {
        mMapViewListener = listener;
    }

    MapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    public void setCaptureMapListener(CaptureMapListener listener) {
        mCaptureMapListener = listener;
    }

    void saveScreenToLocal(String path) {
        boolean saved = mBaseMap.SaveScreenToLocal(path);
        if (mCaptureMapListener != null) {
            mCaptureMapListener.onGetCaptureMap(saved);
        }
    }

    public void setMapControlMode(MapControlMode mode) {
        mMapControlMode = mode;
    }

    public void setMapClickEnable(boolean enable) {
        mMapClickEnable = enable;
    }

    public void setDoubleClickZoom(boolean zoom) {
        mDoubleClickZoom = zoom;
    }

    public boolean isDoubleClickZoom() {
        return mDoubleClickZoom;
    }

    /**
     * Whether two fingers moving up or down tilt the map.
     */
    public void set3DGestureEnable(boolean enable) {
        m3DGestureEnable = enable;
    }

    boolean is3DGestureEnable() {
        return m3DGestureEnable;
    }

    /**
     * A tap: the objects the base map has near it go to the listener, by the overlay that drew
     * them; a tap on no object, or any tap while clicks are off, is a tap on the background.
     * Returns whether an object was hit.
     */
    public boolean handleTouchSingleClick(MotionEvent e) {
        if (mMapViewListener == null) {
            return false;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        String json = mMapClickEnable ? mBaseMap.GetNearlyObjID(-1, x, y, NEARLY_RADIUS) : null;
        JSONArray dataset = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                dataset = new JSONObject(json).getJSONArray("dataset");
            } catch (JSONException ex) {
                dataset = null;
            }
        }
        if (dataset == null || dataset.length() == 0) {
            mMapViewListener.onClickedBackground(x, y);
            return false;
        }
        JSONObject first = dataset.optJSONObject(0);
        int layerId = first.optInt("layer");
        List<MapObj> objs = new ArrayList<MapObj>();
        for (int i = 0; i < dataset.length(); i++) {
            if (dataset.optJSONObject(i).optInt("layer") == layerId) {
                objs.add(MapObj.fromJson(dataset.optJSONObject(i)));
            }
        }
        dispatchClick(layerId, objs);
        return true;
    }

    private void dispatchClick(int layerId, List<MapObj> objs) {
        MapObj obj = objs.get(0);
        Overlay overlay = null;
        for (Overlay o : mMapView.getOverlays()) {
            if (o.mLayerID == layerId) {
                overlay = o;
            }
        }
        if (overlay == null) {
            mMapViewListener.onClickedPoiObj(objs);
        } else if (overlay instanceof ItemizedOverlay) {
            mMapViewListener.onClickedItem(obj.nIndex,
                    new GeoPoint(obj.geoPt.y, obj.geoPt.x), layerId);
        } else if (overlay == mMapView.getPopupOverlay()) {
            mMapViewListener.onClickedPopup(obj.nIndex);
        } else if (overlay instanceof RouteOverlay || overlay instanceof ITSRouteOverlay) {
            mMapViewListener.onClickedRouteObj(objs);
        } else if (overlay instanceof RouteLabelOverlay) {
            mMapViewListener.onClickedRouteLabelObj(objs);
        } else {
            mMapViewListener.onClickedMapObj(objs);
        }
    }

    /**
     * A double tap zooms in one level over 300 ms, when double-tap zoom is on.
     */
    public void handleDoubleTouch(MotionEvent e) {
        if (mDoubleClickZoom) {
            zoomIn();
        }
    }

    /**
     * A double tap on the bird's-eye map of the street view always zooms it in.
     */
    public void handleStreetscapeDoubleTouch(MotionEvent e) {
        zoomIn();
    }

    private void zoomIn() {
        MapStatus status = getMapStatus();
        status.level = Math.min(MAX_LEVEL, (int) status.level + 1);
        setMapStatusWithAnimation(status, 300);
    }

    /**
     * A fling slides the map on, slowing from the fling's speed (pixels per second) to rest in
     * 500 ms, so it travels a quarter of that speed.
     */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getPointerCount() > 1) {
            return false;
        }
        MapStatus status = getMapStatus();
        Point centre = toScreen(status, new GeoPoint(status.centerPtY, status.centerPtX));
        GeoPoint to = toMap(status, centre.x - velocityX / 4, centre.y - velocityY / 4);
        status.centerPtX = to.getLongitude();
        status.centerPtY = to.getLatitude();
        setMapStatusWithAnimation(status, 500);
        return true;
    }

    /**
     * A long press goes to the view's long-press listener while the view is long-clickable.
     */
    public void handleLongClick(MotionEvent e) {
        mMapView.performMapLongPress(e);
    }

    /**
     * The map point under screen point (x, y) for the camera status: the centre sits at the middle
     * of the window moved by the offsets, a pixel spans 2^(18 - level) map units, map y grows up,
     * and the map is turned by rotation degrees. The overlook tilt is not taken into account.
     */
    GeoPoint toMap(MapStatus status, double x, double y) {
        double units = Math.pow(2, 18 - status.level);
        double dx = (x - (mScreenWidth / 2.0 + status.xOffset)) * units;
        double dy = ((mScreenHeight / 2.0 - status.yOffset) - y) * units;
        double angle = Math.toRadians(status.rotation);
        return new GeoPoint(status.centerPtY + dx * Math.sin(angle) + dy * Math.cos(angle),
                status.centerPtX + dx * Math.cos(angle) - dy * Math.sin(angle));
    }

    Point toScreen(MapStatus status, GeoPoint geoPoint) {
        double units = Math.pow(2, 18 - status.level);
        double mx = geoPoint.getLongitude() - status.centerPtX;
        double my = geoPoint.getLatitude() - status.centerPtY;
        double angle = Math.toRadians(status.rotation);
        double dx = (mx * Math.cos(angle) + my * Math.sin(angle)) / units;
        double dy = (my * Math.cos(angle) - mx * Math.sin(angle)) / units;
        return new Point((int) Math.round(mScreenWidth / 2.0 + status.xOffset + dx),
                (int) Math.round(mScreenHeight / 2.0 - status.yOffset - dy));
    }
}
