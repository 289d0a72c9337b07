/*
 * Serves as a process-wide sensor hub. It listens to the accelerometer and magnetic field, or to
 * the orientation sensor, and passes raw readings to sensorAction. From each accelerometer and
 * magnetic pair it derives the device azimuth, stores it in ARDataManager.mapLevel and applies it
 * as the sand table's rotation. Locations enter through updateLocation, which polls ARDataManager,
 * keeps a geo point and notifies locationAction through onLocationChanged. mergeActions combines
 * listeners into a CompositeEventHandler instead of replacing them. reset swaps in a fresh
 * singleton, so it must run before listeners are added and sensors registered, as
 * BaseArSystem.start does.
 */
package com.baidu.ar.system;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import com.baidu.ar.action.CompositeEventHandler;
import com.baidu.ar.geo.GeoObject;
import com.baidu.ar.sensor.SensorListener;
import com.baidu.baidumaps.ar.ARDataManager;
import com.baidu.baidumaps.ar.ARTask;
import com.baidu.mapframework.commonlib.utils.CheckSystemFunc;
import com.baidu.mapframework.location.LocationManager;

public class ArSensorManager implements SensorEventListener, LocationListener {
    private static ArSensorManager instance = new ArSensorManager();
    public SensorListener sensorAction;
    public SensorListener locationAction;
    private Activity activity;
    public static boolean enabled = true;
    Location lastLocation = null;
    /**
     * Filled in place by each computation; index 0 holds the azimuth in radians.
     */
    public float[] orientationAngles = new float[3];
    /**
     * Has 16 entries, the 4x4 form that SensorManager.getRotationMatrix accepts.
     */
    public float[] rotationMatrix = new float[16];
    public float[] inclinationMatrix = new float[16];
    public float[] remappedMatrix = new float[16];
    /**
     * Null until the first magnetic reading arrives; orientation is computed only once both this
     * and accelValues are set.
     */
    public float[] magnetValues;
    public float[] accelValues;
    private GeoObject cachedGeoPoint;
    private GeoObject lastGeoPoint;

    /**
     * A single Location reused for every update, so listeners that keep the reference see it
     * change on the next updateLocation.
     */
    private Location gpsLocation = new Location("gpsloc");

    public static ArSensorManager getInstance() {
        return instance;
    }

    public void startSensors(Activity activity, boolean useAccelAndMagneto) {
        // Kept for isGpsEnabled, which runs later from updateLocation.
        this.activity = activity;
        registerSensors(activity, useAccelAndMagneto);
    }

    public void stopSensors(Activity activity, boolean useAccelAndMagneto) {
        this.activity = activity;
        // unregisterListener(this) drops every sensor registered to this listener, so the flag has
        // no effect here.
        unregisterSensors(activity, useAccelAndMagneto);
    }

    private void registerSensors(Activity activity, boolean useAccelAndMagneto) {
        SensorManager sensorMan = (SensorManager) activity
                .getSystemService(Context.SENSOR_SERVICE);

        // Both sensors report at UI rate to this same listener. With no Handler argument, Android
        // delivers the events on the main thread, which is why onSensorChanged can touch the sand
        // table view.
        if (useAccelAndMagneto) {
            Sensor sensor = sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorMan.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            Sensor sensorAcc = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMan.registerListener(this, sensorAcc, SensorManager.SENSOR_DELAY_UI);
        } else {
            Sensor sensor = sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorMan.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensors(Activity activity, boolean useAccelAndMagneto) {
        SensorManager sensorMan = (SensorManager) activity
                .getSystemService(Context.SENSOR_SERVICE);
        sensorMan.unregisterListener(this);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // With no sensorAction set nothing happens, not even caching of the readings.
        if (sensorAction != null) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                sensorAction.updateRotation(event.values);
                // Copied because the framework may reuse the event's values array between events.
                accelValues = event.values.clone();
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                sensorAction.updateHeading(event.values);
                magnetValues = event.values.clone();
            }

            if (magnetValues != null && accelValues != null) {
                // getRotationMatrix returns false for unusable input, such as free fall, and the
                // previous orientation then stays in place.
                boolean ok = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
                if (ok) {
                    // Remapping to X and -Z gives orientation for a device held upright with its
                    // camera facing forward.
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
                    SensorManager.getOrientation(remappedMatrix, orientationAngles);
                    // The azimuth in degrees runs from -180 to 180, so adding 180 gives 0 to 360.
                    // For example, -π/2 gives -90 + 180 = 90. The int cast drops fractions.
                    ARDataManager.getInstance().mapLevel = (int) Math.toDegrees(orientationAngles[0]) + 180;
                    // Each link of the static chain is checked, since any of them may be null when
                    // an event arrives.
                    if (ARTask.arSystem != null && ARTask.arSystem.guiView != null && ARTask.arSystem.guiView.sandTable != null) {
                        ARTask.arSystem.guiView.sandTable.setRotation(ARDataManager.getInstance().mapLevel);
                        ARTask.arSystem.guiView.sandTable.invalidate();
                    }
                }
            }
        }
    }

    public void updateLocation(boolean display) {
        LocationManager.LocData loc = ARDataManager.getValidLocation();
        if (loc != null) {
            // Both coordinates are cut to whole units before they are stored, and altitude is
            // fixed at 0.
            int locX=(int)(loc.longitude);
            int locY=(int)(loc.latitude);
            double locLatitude = (double) locY;
            double locLongitude = (double) locX;
            gpsLocation.setLatitude(locLatitude);
            gpsLocation.setLongitude(locLongitude);
            gpsLocation.setAltitude(0);
            // The filtered geo point is updated first, then the listeners are notified with the
            // same Location.
            setLocation(gpsLocation);
            onLocationChanged(gpsLocation);

            if (ARTask.arSystem != null && ARTask.arSystem.guiView != null && display) {
                // The meter text is shown only when the device has GPS hardware but the GPS
                // provider is off; otherwise it is removed from layout. This relies on the
                // activity stored by startSensors.
                if (CheckSystemFunc.hasGps() && !isGpsEnabled(activity)) {
                    ARTask.arSystem.guiView.meterText.setVisibility(View.VISIBLE);
                } else {
                    ARTask.arSystem.guiView.meterText.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean isGpsEnabled(Context context) {
        boolean gpsEnabled = false;
        android.location.LocationManager tempLocationManager = (android.location.LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        // Any exception from the provider check counts as disabled.
        try {
            gpsEnabled = tempLocationManager
                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        return gpsEnabled;
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (locationAction != null) {
            locationAction.updateLocation(location);
        }
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void setSensorAction(SensorListener action) {
        sensorAction = mergeActions(sensorAction, action);
    }

    public void setLocationAction(SensorListener action) {
        locationAction = mergeActions(locationAction, action);
    }

    /**
     * A null current simply becomes the new action. An existing composite has the action appended
     * and is returned itself. Any other single listener is wrapped with the new one, old one
     * first, in a fresh composite.
     */
    public static SensorListener mergeActions(SensorListener current, SensorListener newAction) {
        if (current == null) {
            current = newAction;
        } else if (current instanceof CompositeEventHandler) {
            ((CompositeEventHandler) current).add(newAction);
        } else {
            CompositeEventHandler compositeEventHandler = new CompositeEventHandler();
            compositeEventHandler.add(current);
            compositeEventHandler.add(newAction);
            current = compositeEventHandler;
        }
        return current;
    }

    public GeoObject getCachedGeoPoint() {
        // Returns one shared, mutable instance. When a location is known it is refreshed from it
        // on each call; otherwise it is created once without a location and returned unchanged.
        GeoObject result;
        if (lastLocation != null) {
            if (cachedGeoPoint == null) {
                cachedGeoPoint = new GeoObject(lastLocation, false);
            } else {
                cachedGeoPoint.setLocation(lastLocation);
            }
            result = cachedGeoPoint;
        } else {
            if (cachedGeoPoint == null) {
                cachedGeoPoint = new GeoObject(false);
            }
            result = cachedGeoPoint;
        }
        return result;
    }

    public static void reset() {
        // Registrations made before this call stay on the old instance.
        instance = new ArSensorManager();
        enabled = true;
    }

    public GeoObject getFilteredGeoPoint() {
        // The first call copies the cached point; later calls return the same object, which
        // setLocation keeps updating.
        if (lastGeoPoint == null) {
            lastGeoPoint = getCachedGeoPoint().copy();
        }
        return lastGeoPoint;
    }

    public void setLocation(Location location) {
        if (lastGeoPoint == null) {
            lastGeoPoint = new GeoObject(location);
        } else {
            lastGeoPoint.setLocation(location);
        }
    }
}
