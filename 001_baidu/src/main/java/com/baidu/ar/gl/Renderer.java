package com.baidu.ar.gl;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.baidu.ar.scene.Scene;
import com.baidu.ar.system.BaseArSystem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the AR scene over the camera picture: a clear background, a perspective of 60 degrees and
 * the scene seen through its camera. The projection and the viewport are left in BaseArSystem for
 * projecting markers.
 */
public class Renderer implements GLSurfaceView.Renderer {
    private Scene mScene;
    private volatile boolean mPaused;

    public void setScene(Scene scene) {
        mScene = scene;
    }

    public void pause() {
        mPaused = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        BaseArSystem.viewport[2] = width;
        BaseArSystem.viewport[3] = height;
        Matrix.perspectiveM(BaseArSystem.matrixBufferB, 0, 60, (float) width / height, 0.5f, 5000);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadMatrixf(BaseArSystem.matrixBufferB, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (!mPaused && mScene != null) {
            mScene.draw(gl);
        }
    }
}
