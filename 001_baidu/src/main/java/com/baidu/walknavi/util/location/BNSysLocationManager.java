package com.baidu.walknavi.util.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.walknavi.comapi.base.MsgHandler;
import com.baidu.walknavi.comapi.geolocate.ILocationChangeListener;
import com.baidu.walknavi.model.datastruct.LocData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's GPS for walk navigation: positions go to the location listeners, NMEA sentences to
 * the NMEA listeners, and a GPS switched on or off is told to the message handlers as message
 * 101.
 */
public class BNSysLocationManager {
    public static final int MSG_GPS_SERVICE = 101;

    private static BNSysLocationManager sInstance;
    private static final List<MsgHandler> sHandlers = new ArrayList<MsgHandler>();

    private LocationManager mLocationManager;
    private final List<ILocationChangeListener> mLocationListeners = new ArrayList<ILocationChangeListener>();
    private final List<GpsStatus.NmeaListener> mNmeaListeners = new ArrayList<GpsStatus.NmeaListener>();

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocData data = new LocData();
            data.longitude = location.getLongitude();
            data.latitude = location.getLatitude();
            data.speed = location.getSpeed();
            data.direction = location.getBearing();
            data.accuracy = location.getAccuracy();
            data.altitude = location.getAltitude();
            for (ILocationChangeListener listener : new ArrayList<ILocationChangeListener>(mLocationListeners)) {
                listener.onLocationChange(data);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            dispatchMessage(MSG_GPS_SERVICE, 1);
        }

        @Override
        public void onProviderDisabled(String provider) {
            dispatchMessage(MSG_GPS_SERVICE, 0);
        }
    };

    private final OnNmeaMessageListener mNmeaMessageListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            for (GpsStatus.NmeaListener listener : new ArrayList<GpsStatus.NmeaListener>(mNmeaListeners)) {
                listener.onNmeaReceived(timestamp, message);
            }
        }
    };

    public static synchronized BNSysLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNSysLocationManager();
        }
        return sInstance;
    }

    public static void registerMessageHandler(MsgHandler handler) {
        synchronized (sHandlers) {
            if (!sHandlers.contains(handler)) {
                sHandlers.add(handler);
            }
        }
    }

    public static void unRegisterMessageHandler(MsgHandler handler) {
        synchronized (sHandlers) {
            sHandlers.remove(handler);
        }
    }

    private static void dispatchMessage(int what, int arg1) {
        synchronized (sHandlers) {
            for (MsgHandler handler : sHandlers) {
                if (handler.isObserving(what)) {
                    handler.obtainMessage(what, arg1, 0).sendToTarget();
                }
            }
        }
    }

    public void init(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts GPS positions every second; without the location permission none come.
     */
    public void startNaviLocate(Context context) {
        if (mLocationManager == null) {
            init(context);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                    mLocationListener, Looper.getMainLooper());
            mLocationManager.addNmeaListener(mNmeaMessageListener, null);
        } catch (SecurityException e) {
            // No location permission: walk navigation goes on without GPS positions.
        }
    }

    public void stopNaviLocate() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeNmeaListener(mNmeaMessageListener);
        }
    }

    public boolean isGpsEnabled() {
        return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void addLocationChangeLister(ILocationChangeListener listener) {
        if (!mLocationListeners.contains(listener)) {
            mLocationListeners.add(listener);
        }
    }

    public void removeLocationChangeLister(ILocationChangeListener listener) {
        mLocationListeners.remove(listener);
    }

    public void addNmeaListener(GpsStatus.NmeaListener listener) {
        if (!mNmeaListeners.contains(listener)) {
            mNmeaListeners.add(listener);
        }
    }

    public void removeNmeaListener(GpsStatus.NmeaListener listener) {
        mNmeaListeners.remove(listener);
    }
}
