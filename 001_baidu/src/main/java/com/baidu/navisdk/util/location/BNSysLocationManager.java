package com.baidu.navisdk.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * The system GPS as the navigation SDK uses it. Each fix is kept as the current location and told
 * to the observers (type TYPE_LOCATION, arg a LocData).
 */
public class BNSysLocationManager extends BNSubject {

    private static final String TAG = "SysLocation";

    public static final int TYPE_LOCATION = 1;

    /** Locating result type of a GPS fix. */
    public static final int LOC_TYPE_GPS = 61;

    private static BNSysLocationManager sInstance = null;

    private LocationManager mLocationManager = null;
    private LocData mCurLocation = null;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocData data = new LocData();
            data.latitude = location.getLatitude();
            data.longitude = location.getLongitude();
            data.accuracy = location.getAccuracy();
            data.direction = location.getBearing();
            data.speed = location.getSpeed();
            data.type = LOC_TYPE_GPS;
            mCurLocation = data;
            notifyObservers(TYPE_LOCATION, 0, data);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            mCurLocation = null;
        }
    };

    public static synchronized BNSysLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNSysLocationManager();
        }
        return sInstance;
    }

    /**
     * Starts listening to the GPS; without the permission there are no fixes.
     */
    public synchronized void init(Context context) {
        if (mLocationManager != null) {
            return;
        }
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mListener,
                    Looper.getMainLooper());
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.toString());
            mLocationManager = null;
        }
    }

    public synchronized void unInit() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
            mLocationManager = null;
        }
        mCurLocation = null;
    }

    public boolean isSysLocationValid() {
        return mCurLocation != null;
    }

    /**
     * The last fix, or null before the first one.
     */
    public LocData getCurLocation() {
        return mCurLocation;
    }
}
