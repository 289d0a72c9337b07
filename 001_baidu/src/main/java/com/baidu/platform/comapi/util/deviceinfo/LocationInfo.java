/*
 * Records whether the GPS and network location providers are enabled as 1 or 0, with -1 meaning
 * not yet read. Each getter loads through the SDK's context while its field is -1.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.platform.comapi.MapSdk;

public class LocationInfo {
    private int gpsEnabled = -1;
    private int networkEnabled = -1;

    public void load(Context context) {
        // Any exception keeps whatever was not yet assigned at -1, so the next getter call tries
        // again.
        try {
            LocationManager locManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
            networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
        } catch (Exception e) {
        }
    }

    public int getGpsEnabled() {
        if (-1 == gpsEnabled) {
            load(MapSdk.getContext());
        }
        return gpsEnabled;
    }

    public int getNetworkEnabled() {
        if (-1 == networkEnabled) {
            load(MapSdk.getContext());
        }
        return networkEnabled;
    }
}
