package com.baidu.mapframework.location;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comjni.tools.JNITools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's location: it runs the location client and hands each fix to its listeners, in the
 * coordinate type that each listener asks for.
 */
public class LocationManager implements BDLocationListener {
    private static final LocationManager INSTANCE = new LocationManager();
    /**
     * 0 while the map should not draw or follow the location.
     */
    private static int notify = 1;

    private final CopyOnWriteArrayList<LocationChangeListener> listeners =
            new CopyOnWriteArrayList<LocationChangeListener>();
    private final LocationClientOption option = new LocationClientOption();
    private LocationClient client;
    private BDLocation lastLocation;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public static void setNotify(int value) {
        notify = value;
    }

    public static int getNotify() {
        return notify;
    }

    public synchronized void init(Context context) {
        if (client != null) {
            return;
        }
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // a fix every second while the app runs, as the map follows and waits for fixes
        option.setScanSpan(1000);
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(option);
        client.registerLocationListener(this);
        client.start();
    }

    public synchronized void unInit() {
        if (client != null) {
            client.unRegisterLocationListener(this);
            client.stop();
            client = null;
        }
    }

    /**
     * Asks for a new fix when the app comes to the foreground.
     */
    public synchronized void onResume() {
        if (client != null) {
            client.requestLocation();
        }
    }

    /**
     * Runs the client without GPS while a page that needs no satellite fix shows.
     */
    public synchronized void setGpsOff(boolean off) {
        option.setOpenGps(!off);
        if (client != null) {
            client.setLocOption(option);
        }
    }

    public void addLocationChangeLister(LocationChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeLocationChangeLister(LocationChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isLocationValid() {
        BDLocation location = lastLocation;
        return location != null && (location.getLocType() == 61 || location.getLocType() == 161
                || location.getLocType() == 66);
    }

    /**
     * Whether the last fix was made offline, from the device's own data.
     */
    public boolean isLocationOffline() {
        BDLocation location = lastLocation;
        return location != null && location.getLocType() == 66;
    }

    /**
     * A copy of the last fix; bd09 (map units) unless CoordType_BD09LL is asked for. Without a valid
     * fix, latitude and longitude are -1.
     */
    public LocData getCurLocation(LocationChangeListener.CoordType type) {
        LocData data = new LocData();
        BDLocation location = lastLocation;
        if (location == null || !isLocationValid()) {
            return data;
        }
        data.type = location.getLocType();
        data.accuracy = location.getRadius();
        data.direction = location.getDirection();
        data.speed = location.getSpeed();
        data.satellitesNum = location.getSatelliteNumber();
        if (type == LocationChangeListener.CoordType.CoordType_BD09LL) {
            data.latitude = location.getLatitude();
            data.longitude = location.getLongitude();
        } else {
            Bundle mc = JNITools.LL2MC(location.getLongitude(), location.getLatitude());
            data.longitude = mc.getInt("MCx");
            data.latitude = mc.getInt("MCy");
        }
        return data;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        lastLocation = location;
        if (!isLocationValid()) {
            return;
        }
        for (LocationChangeListener listener : listeners) {
            listener.onLocationChange(getCurLocation(listener.onGetCoordType()));
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    /**
     * A fix: in bd09 longitude and latitude hold the map x and y.
     */
    public static class LocData {
        public double latitude = -1;
        public double longitude = -1;
        /**
         * Radius in metres.
         */
        public float accuracy;
        /**
         * Heading in degrees.
         */
        public float direction;
        public float speed;
        /**
         * The location client's fix type (61 GPS, 161 network, 66 offline).
         */
        public int type;
        public int satellitesNum;

        /**
         * The location overlay's data: the point, the radius and the heading; compass tells the
         * overlay to draw the heading as a compass.
         */
        public String toLocationOverlayJsonString(boolean compass) {
            JSONObject json = new JSONObject();
            try {
                json.put("ptx", longitude);
                json.put("pty", latitude);
                json.put("radius", accuracy);
                json.put("direction", direction);
                json.put("compass", compass ? 1 : 0);
            } catch (JSONException e) {
                return null;
            }
            return json.toString();
        }
    }
}
