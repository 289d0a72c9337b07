package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comjni.map.basemap.AppBaseMap;

/**
 * The navigation map: its view and its state (centre, level, rotation, tilt, offsets) in the map
 * engine. Levels run from 3 to 20; at level L one screen pixel is 2^(18-L) metres.
 */
public class BNMapController extends BNLogicController {

    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 20;

    private static BNMapController sInstance = null;

    private final AppBaseMap mBaseMap = new AppBaseMap();
    private int mScreenWidth = 0;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    /**
     * Makes the map view; the bundle gives "screen_width" and "screen_height".
     */
    public MapGLSurfaceView initMapView(Context context, Bundle bundle) {
        mScreenWidth = bundle.getInt("screen_width");
        return new MapGLSurfaceView(context);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getZoomLevel() {
        return (int) mBaseMap.getZoomLevel();
    }

    public double getZoomUnitsInMeter() {
        return Math.pow(2, 18 - getZoomLevel());
    }

    public boolean zoomIn() {
        return getZoomLevel() < MAX_LEVEL && mBaseMap.zoomIn();
    }

    public boolean zoomOut() {
        return getZoomLevel() > MIN_LEVEL && mBaseMap.zoomOut();
    }

    /**
     * The map's state, or null when the engine has none.
     */
    public MapStatus getMapStatus() {
        Bundle b = mBaseMap.GetMapStatus();
        if (b == null) {
            return null;
        }
        MapStatus st = new MapStatus();
        st._Level = b.getInt("level");
        st._Rotation = b.getInt("rotation");
        st._Overlooking = b.getInt("overlooking");
        st._CenterPtX = b.getInt("centerptx");
        st._CenterPtY = b.getInt("centerpty");
        st._Xoffset = b.getLong("xoffset");
        st._Yoffset = b.getLong("yoffset");
        st._WinRound.left = b.getInt("left");
        st._WinRound.right = b.getInt("right");
        st._WinRound.top = b.getInt("top");
        st._WinRound.bottom = b.getInt("bottom");
        return st;
    }

    public boolean setMapStatus(MapStatus st) {
        return mBaseMap.SetMapStatus(toBundle(st));
    }

    /**
     * Moves the map to the state within the given time (ms).
     */
    public boolean animateTo(MapStatus st, int animTime) {
        Bundle b = toBundle(st);
        b.putInt("animation_time", animTime);
        return mBaseMap.SetMapStatus(b);
    }

    private Bundle toBundle(MapStatus st) {
        Bundle b = new Bundle();
        b.putInt("level", (int) st._Level);
        b.putInt("rotation", (int) st._Rotation);
        b.putInt("overlooking", (int) st._Overlooking);
        b.putInt("centerptx", (int) st._CenterPtX);
        b.putInt("centerpty", (int) st._CenterPtY);
        b.putLong("xoffset", (long) st._Xoffset);
        b.putLong("yoffset", (long) st._Yoffset);
        b.putInt("left", (int) st._WinRound.left);
        b.putInt("right", (int) st._WinRound.right);
        b.putInt("top", (int) st._WinRound.top);
        b.putInt("bottom", (int) st._WinRound.bottom);
        return b;
    }

    public boolean showLayer(int layerType, boolean show) {
        return mBaseMap.showLayer(layerType, show);
    }

    public boolean updateLayer(int layerType) {
        return mBaseMap.updateLayer(layerType);
    }

    public boolean UpdataBaseLayers() {
        return mBaseMap.UpdataBaseLayers();
    }

    /**
     * Layer mode as the guidance page keeps it (see RGCacheStatus.sLayerMode).
     */
    public void setLayerMode(int layerMode) {
        RGCacheStatus.sLayerMode = layerMode;
        mBaseMap.UpdataBaseLayers();
    }

    /**
     * Takes offline map data downloaded since the engine started into the map.
     */
    public boolean importMapData() {
        return mBaseMap.ImportVmpMapRecord();
    }

    public void showTrafficMap(boolean show) {
        mBaseMap.ShowTrafficMap(show);
    }

    public void resetCompassPosition(int x, int y, int hideTime) {
        mBaseMap.resetCompassPosition(x, y, hideTime);
    }

    public void onPause() {
        mBaseMap.onPause();
    }

    public void onResume() {
        mBaseMap.onResume();
    }
}
