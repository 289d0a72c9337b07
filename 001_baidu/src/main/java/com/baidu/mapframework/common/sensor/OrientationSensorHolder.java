package com.baidu.mapframework.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 手机方向传感器。start 之后，只要有登记的监听者，每次方向改变都发出 SensorAngleEvent。
 */
public class OrientationSensorHolder implements SensorEventListener {

    private static OrientationSensorHolder sInstance;

    private final Set<Object> mListeners = new HashSet<Object>();
    private SensorManager mSensorManager;
    private boolean mStarted;
    /** 最近一次的方向，度数；还没有读数时为 -1 */
    private volatile float mDirection = -1;

    private OrientationSensorHolder() {
    }

    public static synchronized OrientationSensorHolder getInstance() {
        if (sInstance == null) {
            sInstance = new OrientationSensorHolder();
        }
        return sInstance;
    }

    public void registerListener(Object listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Object listener) {
        mListeners.remove(listener);
    }

    /**
     * @param reset true 时丢掉上次的方向，等待新的读数
     */
    public synchronized void start(boolean reset) {
        if (reset) {
            mDirection = -1;
        }
        if (mStarted) {
            return;
        }
        mSensorManager = (SensorManager) MapSdk.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (mStarted) {
            mSensorManager.unregisterListener(this);
            mStarted = false;
        }
    }

    public float getDirection() {
        return mDirection;
    }

    /**
     * 重新登记传感器，让系统重新校准精度
     */
    public synchronized void updateSensorAccuracy() {
        if (mStarted) {
            stop();
            start(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        mDirection = event.values[0];
        if (!mListeners.isEmpty()) {
            EventBus.getDefault().post(new SensorAngleEvent((int) mDirection));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
