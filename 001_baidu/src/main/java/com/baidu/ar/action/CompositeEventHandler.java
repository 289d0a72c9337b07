package com.baidu.ar.action;

import android.location.Location;

import com.baidu.ar.sensor.SensorListener;
import com.baidu.ar.util.ObjectArray;
import com.baidu.ar.util.Vec3;

/**
 * Hands every sensor event to its handlers in the order they were added; true when any took it.
 */
public class CompositeEventHandler implements SensorListener {
    private final ObjectArray<SensorListener> mHandlers = new ObjectArray<SensorListener>();

    public void add(SensorListener handler) {
        mHandlers.add(handler);
    }

    @Override
    public boolean updateLocation(Location location) {
        boolean result = false;
        for (int i = 0; i < mHandlers.size; i++) {
            result |= mHandlers.get(i).updateLocation(location);
        }
        return result;
    }

    @Override
    public boolean updateRotation(float[] values) {
        boolean result = false;
        for (int i = 0; i < mHandlers.size; i++) {
            result |= mHandlers.get(i).updateRotation(values);
        }
        return result;
    }

    @Override
    public boolean updateHeading(float[] values) {
        boolean result = false;
        for (int i = 0; i < mHandlers.size; i++) {
            result |= mHandlers.get(i).updateHeading(values);
        }
        return result;
    }

    @Override
    public boolean combineRotation(float[] first, float[] second, float factor) {
        boolean result = false;
        for (int i = 0; i < mHandlers.size; i++) {
            result |= mHandlers.get(i).combineRotation(first, second, factor);
        }
        return result;
    }

    @Override
    public boolean combineHeading(float[] first, float[] second, float factor) {
        boolean result = false;
        for (int i = 0; i < mHandlers.size; i++) {
            result |= mHandlers.get(i).combineHeading(first, second, factor);
        }
        return result;
    }

    @Override
    public void lerpTo(Vec3 current, Vec3 target, float factor) {
        for (int i = 0; i < mHandlers.size; i++) {
            mHandlers.get(i).lerpTo(current, target, factor);
        }
    }

    @Override
    public void lerpAngles(Vec3 current, Vec3 target, float factor) {
        for (int i = 0; i < mHandlers.size; i++) {
            mHandlers.get(i).lerpAngles(current, target, factor);
        }
    }

    @Override
    public void lerpTowards(Vec3 current, Vec3 target, float factor) {
        for (int i = 0; i < mHandlers.size; i++) {
            mHandlers.get(i).lerpTowards(current, target, factor);
        }
    }
}
