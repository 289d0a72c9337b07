package com.baidu.ar.action;

import android.location.Location;

import com.baidu.ar.gl.GlCamera;
import com.baidu.ar.scene.Scene;
import com.baidu.ar.sensor.SensorListener;
import com.baidu.ar.system.ArSensorManager;
import com.baidu.ar.util.Vec3;

/**
 * Follows the walker's location: a new one makes the next popup pass place the scene's objects
 * around it again.
 */
public class SensorEventHandler implements SensorListener {
    private final Scene mWorld;
    private final GlCamera mCamera;

    public SensorEventHandler(Scene world, GlCamera camera) {
        mWorld = world;
        mCamera = camera;
    }

    @Override
    public boolean updateLocation(Location location) {
        ArSensorManager.enabled = true;
        return true;
    }

    @Override
    public boolean updateRotation(float[] values) {
        return false;
    }

    @Override
    public boolean updateHeading(float[] values) {
        return false;
    }

    @Override
    public boolean combineRotation(float[] first, float[] second, float factor) {
        return false;
    }

    @Override
    public boolean combineHeading(float[] first, float[] second, float factor) {
        return false;
    }

    @Override
    public void lerpTo(Vec3 current, Vec3 target, float factor) {
    }

    @Override
    public void lerpAngles(Vec3 current, Vec3 target, float factor) {
    }

    @Override
    public void lerpTowards(Vec3 current, Vec3 target, float factor) {
    }
}
