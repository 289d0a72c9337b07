package com.baidu.baidumaps.promote;

import android.os.Build;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The device and location facts that promotion and web pages are given: where the user is, the
 * city, and the phone and app versions.
 */
public class DisplayMetricsUtil {

    /**
     * The located x, or 0 while there is no valid location.
     */
    public static int getLocX() {
        LocationManager manager = LocationManager.getInstance();
        return manager.isLocationValid() ? (int) manager.getCurLocation(null).longitude : 0;
    }

    public static int getLocY() {
        LocationManager manager = LocationManager.getInstance();
        return manager.isLocationValid() ? (int) manager.getCurLocation(null).latitude : 0;
    }

    /**
     * The code of the city the user was last located in.
     */
    public static int getCityId() {
        return GlobalConfig.getInstance().getLastLocationCityCode();
    }

    public static String getOs() {
        return "android";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's version.
     */
    public static String getSdkVersion() {
        return SysOSAPIv2.getInstance().getVersionName();
    }
}
