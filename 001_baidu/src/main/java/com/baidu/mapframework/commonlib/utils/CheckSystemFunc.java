/*
 * Reports whether the device offers a GPS location provider, asking LocationManager once and
 * caching the answer in static fields.
 */
package com.baidu.mapframework.commonlib.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.platform.comapi.MapSdk;

import java.util.List;

public class CheckSystemFunc {
    private static boolean isGpsChecked = false;
    private static boolean hasGps = false;

    /**
     * 检测手机gps功能
     */
    private static boolean checkGps(Context context) {
        LocationManager locManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            List<String> prodiverNames = locManager.getAllProviders();
            if (prodiverNames != null) {
                hasGps = prodiverNames.contains(LocationManager.GPS_PROVIDER);
            }
        }
        return hasGps;
    }

    public static boolean hasGps() {
        // While no context exists, it returns the cached value (false by default) without marking
        // the check done, so a later call can still query.
        if (isGpsChecked || MapSdk.getContext() == null) {
            return hasGps;
        }

        // Set before querying, so if the manager or provider list is null, false stays cached and
        // is never retried.
        isGpsChecked = true;
        return checkGps(MapSdk.getContext());
    }

}
