package com.baidu.ar.action;

import android.hardware.SensorManager;
import android.location.Location;

import com.baidu.ar.gl.GlCamera;
import com.baidu.ar.sensor.SensorListener;
import com.baidu.ar.util.Vec3;

/**
 * Turns the camera with the phone: once both the accelerometer and the compass have read, the
 * camera's rotation is the phone's (world x east, y north, z up; the phone's back camera looks
 * along its -z).
 */
public class CameraEventHandler implements SensorListener {
    private final GlCamera mCamera;
    private float[] mGravity;
    private float[] mGeomagnetic;

    public CameraEventHandler(GlCamera camera) {
        mCamera = camera;
    }

    @Override
    public boolean updateRotation(float[] values) {
        mGravity = values.clone();
        return updateCamera();
    }

    @Override
    public boolean updateHeading(float[] values) {
        mGeomagnetic = values.clone();
        return updateCamera();
    }

    private boolean updateCamera() {
        return mGravity != null && mGeomagnetic != null
                && SensorManager.getRotationMatrix(mCamera.rotation, null, mGravity, mGeomagnetic);
    }

    /**
     * Moves first toward second by factor, element by element.
     */
    @Override
    public boolean combineRotation(float[] first, float[] second, float factor) {
        for (int i = 0; i < first.length && i < second.length; i++) {
            first[i] += factor * (second[i] - first[i]);
        }
        return true;
    }

    @Override
    public boolean combineHeading(float[] first, float[] second, float factor) {
        return combineRotation(first, second, factor);
    }

    @Override
    public boolean updateLocation(Location location) {
        return false;
    }

    @Override
    public void lerpTo(Vec3 current, Vec3 target, float factor) {
        Vec3.lerp(current, target, factor);
    }

    @Override
    public void lerpAngles(Vec3 current, Vec3 target, float factor) {
        Vec3.lerpAngles(current, target.x, target.y, target.z, factor);
    }

    @Override
    public void lerpTowards(Vec3 current, Vec3 target, float factor) {
        Vec3.lerp(current, target, factor);
    }
}
