package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the location SDK's client, a device with no radio: on start and on each request it
 * reports, on the main thread, the fix that the system property "baidu.location.fix" gives as
 * "latitude,longitude[,radius]" (degrees, bd09ll), or a failed fix (type 62) when it is unset;
 * with a scan span of 1000 ms or more it reports again every span while started.
 */
public class LocationClient {
    public static final String FIX_PROPERTY = "baidu.location.fix";

    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private int scanSpan;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            handler.removeCallbacks(this);
            if (started && scanSpan >= 1000) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };

    private static BDLocation readFix() {
        String fix = System.getProperty(FIX_PROPERTY);
        try {
            String[] parts = fix.split(",");
            float radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 30f;
            return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim()), radius);
        } catch (RuntimeException unset) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, 0f);
        }
    }
}
