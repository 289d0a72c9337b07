/*
 * Holds one lazily created native LocationWrapper and uses it to convert a coordinate from a named
 * system into an integer Point. destroy releases the wrapper and clears the static instance, so
 * the next getInstance builds a fresh one.
 */
package com.baidu.platform.comapi.location;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.base.location.LocationWrapper;

public class LocationMgr {

    private static LocationMgr mLocationMgr = null;

    private LocationWrapper mAppLocation = null;

    private LocationMgr() {

    }

    /** 获取定位管理对象 */
    public static LocationMgr getInstance() {
        if (mLocationMgr == null) {
            mLocationMgr = new LocationMgr();
            mLocationMgr.init();
        }
        return mLocationMgr;
    }

    /** 初始化定位管理 */
    private boolean init() {
        if (mAppLocation == null) {
            mAppLocation = new LocationWrapper();
            // A create result of 0 counts as failure and leaves the wrapper null.
            if (mAppLocation.create() == 0) {
                mAppLocation = null;
                return false;
            }
        }

        return true;
    }

    /** 释放定位管理 */
    public void destroy() {
        if (mAppLocation != null) {
            mAppLocation.release();
            mAppLocation = null;

            // The static reference is cleared only when a wrapper existed.
            mLocationMgr = null;
        }
    }

    /** 经纬度数据加密
     * 
     * @param x
     *            横坐标
     * @param y
     *            纵坐标
     * @param sFrom
     *            加密之前的坐标类型 */
    public Point Coordinate_encryptEx(float x, float y, String sFrom) {
        // An empty source type defaults to bd09ll. Only bd09ll, bd09mc, gcj02 and wgs84 are
        // accepted; anything else gives null.
        if (mAppLocation == null || sFrom == null) {
            return null;
        }

        if (sFrom.equals("")) {
            sFrom = "bd09ll";
        }

        if (!(sFrom.equals("bd09ll") || sFrom.equals("bd09mc") || sFrom.equals("gcj02") || sFrom
                .equals("wgs84"))) {
            return null;
        }

        Point point = null;
        // bd09mc input skips the wrapper and is truncated directly, so (12958.7, 4825.3) becomes
        // (12958, 4825).
        if (sFrom.equals("bd09mc")) {
            point = new Point((int) x, (int) y);

            return point;
        }

        Bundle bundleWrite = new Bundle();
        mAppLocation.coordinateEncrypt(x, y, bundleWrite, sFrom);

        // An empty bundle means the wrapper wrote no result. Otherwise its x and y doubles are
        // truncated toward zero.
        if (bundleWrite.isEmpty()) {
            return null;
        }

        point = new Point((int) bundleWrite.getDouble("x"), (int) bundleWrite.getDouble("y"));

        return point;
    }

}
