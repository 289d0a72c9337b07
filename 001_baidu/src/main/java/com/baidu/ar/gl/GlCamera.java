package com.baidu.ar.gl;

import android.opengl.Matrix;

import com.baidu.ar.scene.GLDrawable;
import com.baidu.ar.system.BaseArSystem;
import com.baidu.ar.util.Vec3;

import javax.microedition.khronos.opengles.GL10;

/**
 * The eye of the AR scene: a position and the phone's rotation. Drawing it sets the view
 * transform, which it also leaves in BaseArSystem.matrixBufferA for projecting markers.
 */
public class GlCamera implements GLDrawable {
    public boolean enabled;
    public final Vec3 position;
    /**
     * World to phone, as the sensors give it (column-major 4x4).
     */
    public final float[] rotation = new float[16];
    private final float[] mView = new float[16];

    public GlCamera(Vec3 position) {
        this.position = position;
        Matrix.setIdentityM(rotation, 0);
    }

    public void update(float dt) {
        float[] translation = new float[16];
        Matrix.setIdentityM(translation, 0);
        Matrix.translateM(translation, 0, -position.x, -position.y, -position.z);
        synchronized (mView) {
            Matrix.multiplyMM(mView, 0, rotation, 0, translation, 0);
        }
    }

    @Override
    public void draw(GL10 gl) {
        if (!enabled) {
            return;
        }
        synchronized (mView) {
            gl.glMultMatrixf(mView, 0);
            System.arraycopy(mView, 0, BaseArSystem.matrixBufferA, 0, 16);
        }
    }
}
