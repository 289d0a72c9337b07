package com.baidu.walknavi.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.walknavi.comapi.geolocate.ISensorDataChangeListener;
import com.baidu.walknavi.model.datastruct.SensorData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's accelerometer and compass for walk navigation: each reading goes to the listeners
 * with the accelerations and the heading, pitch and roll worked out from both sensors.
 */
public class BNSysSensorManager implements SensorEventListener {
    private static BNSysSensorManager sInstance;

    private SensorManager mSensorManager;
    private final List<ISensorDataChangeListener> mListeners = new ArrayList<ISensorDataChangeListener>();
    private float[] mGravity;
    private float[] mGeomagnetic;

    public static synchronized BNSysSensorManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNSysSensorManager();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.uninitSensor();
            sInstance = null;
        }
    }

    /**
     * Whether the phone has both sensors that the heading needs.
     */
    public boolean hasSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    public void initSensor(Context context) {
        uninitSensor();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void uninitSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    public void addSensorDataChangeListener(ISensorDataChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSensorDataChangeListener(ISensorDataChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (mGravity == null || mGeomagnetic == null
                || !SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            return;
        }
        float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
        SensorData data = new SensorData();
        data.accx = mGravity[0];
        data.accy = mGravity[1];
        data.accz = mGravity[2];
        // Azimuth in degrees clockwise from north, 0 to 360.
        data.heading = (Math.toDegrees(orientation[0]) + 360) % 360;
        data.pitch = Math.toDegrees(orientation[1]);
        data.roll = Math.toDegrees(orientation[2]);
        for (ISensorDataChangeListener listener : new ArrayList<ISensorDataChangeListener>(mListeners)) {
            listener.onSensorDataChange(data);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
