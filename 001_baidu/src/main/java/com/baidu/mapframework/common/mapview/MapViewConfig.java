package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.config.Preferences;
import com.baidu.platform.comapi.MapSdk;

/**
 * 地图视图的配置：定位状态、地图模式、路况，以及下次打开时恢复的地图状态。
 * 定位状态和前台路况只在本次运行中有效，其余保存在 "mapview_config" 中。
 */
public class MapViewConfig {

    /** 定位按钮的状态 */
    public enum PositionStatus {
        NORMAL, LOCATING, FOLLOWING, COMPASS
    }

    /** 地图模式 */
    public enum MapMode {
        _2D, _3D, SATELLITE
    }

    private static final String KEY_MAP_MODE = "map_mode";
    private static final String KEY_TRAFFIC = "traffic";
    private static final String KEY_CENTER_X = "center_x";
    private static final String KEY_CENTER_Y = "center_y";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_OVERLOOK = "overlook";
    private static final String KEY_ROTATION = "rotation";

    private static MapViewConfig sInstance;

    private final Preferences mPrefs;
    private PositionStatus mPositionStatus = PositionStatus.NORMAL;
    private boolean mTrafficOpenWhenForeground;

    private MapViewConfig() {
        mPrefs = Preferences.build(MapSdk.getContext(), "mapview_config");
    }

    public static synchronized MapViewConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MapViewConfig();
        }
        return sInstance;
    }

    public PositionStatus getPositionStatus() {
        return mPositionStatus;
    }

    public void setPositionStatus(PositionStatus positionStatus) {
        mPositionStatus = positionStatus;
    }

    public MapMode getMapMode() {
        return MapMode.values()[mPrefs.getInt(KEY_MAP_MODE, MapMode._2D.ordinal())];
    }

    public void setMapMode(MapMode mapMode) {
        mPrefs.putInt(KEY_MAP_MODE, mapMode.ordinal());
    }

    public boolean isTraffic() {
        return mPrefs.getBoolean(KEY_TRAFFIC, false);
    }

    public void setTraffic(boolean traffic) {
        mPrefs.putBoolean(KEY_TRAFFIC, traffic);
    }

    public boolean getTrafficOpenWhenForeground() {
        return mTrafficOpenWhenForeground;
    }

    public void setTrafficOpenWhenForeground(boolean open) {
        mTrafficOpenWhenForeground = open;
    }

    /** 0 表示没有保存过 */
    public int getCenterPtX() {
        return mPrefs.getInt(KEY_CENTER_X, 0);
    }

    public void setCenterPtX(int x) {
        mPrefs.putInt(KEY_CENTER_X, x);
    }

    public int getCenterPtY() {
        return mPrefs.getInt(KEY_CENTER_Y, 0);
    }

    public void setCenterPtY(int y) {
        mPrefs.putInt(KEY_CENTER_Y, y);
    }

    public float getLevel() {
        return mPrefs.getInt(KEY_LEVEL, 12);
    }

    public void setLevel(int level) {
        mPrefs.putInt(KEY_LEVEL, level);
    }

    public int getOverlook() {
        return mPrefs.getInt(KEY_OVERLOOK, 0);
    }

    public void setOverlook(int overlook) {
        mPrefs.putInt(KEY_OVERLOOK, overlook);
    }

    public int getRotation() {
        return mPrefs.getInt(KEY_ROTATION, 0);
    }

    public void setRotation(int rotation) {
        mPrefs.putInt(KEY_ROTATION, rotation);
    }
}
