/*
 * Provides a camera preview surface. It opens the default camera when the surface is created,
 * matches preview size and display rotation to the screen rotation when the surface changes, and
 * releases the camera when the surface is destroyed or stopCamera is called. Calls that older
 * platforms may lack are reached through reflection. Failures are swallowed, so a camera that
 * fails to open turns every later method into a no-op.
 */
package com.baidu.ar.system;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder holder;
    Camera camera;

    public CameraView(Context context) {
        super(context);
        initHolder(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    private void initHolder(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        // The push-buffer type is needed for camera preview on older Android versions and ignored
        // on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure to open or attach is ignored; the methods below check camera for null.
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception exception) {
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        setPreviewSize(width, height);
        startPreview();
    }

    public void setPreviewSize(int viewWidth, int viewHeight) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            Display display = ((WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            // If the lookup fails, rotation stays 0 and the portrait branch is used.
            int rotation = 0;
            try {
                // looked up reflectively since getRotation is missing on old API levels
                rotation = (Integer) display.getClass().getMethod("getRotation").invoke(display);
            } catch (Exception e) {
            }
            // In portrait the view's width and height are swapped to fit the sensor's landscape
            // frame. For example, a 1080x1920 view asks for a 1920x1080 preview displayed at 90
            // degrees.
            if (rotation == Surface.ROTATION_0) {
                parameters.setPreviewSize(viewHeight, viewWidth);
                setDisplayOrientation(90);
            } else if (rotation == Surface.ROTATION_90) {
                parameters.setPreviewSize(viewWidth, viewHeight);
                setDisplayOrientation(0);
            } else if (rotation == Surface.ROTATION_180) {
                parameters.setPreviewSize(viewHeight, viewWidth);
                setDisplayOrientation(270);
            } else if (rotation == Surface.ROTATION_270) {
                parameters.setPreviewSize(viewWidth, viewHeight);
                setDisplayOrientation(180);
            }

            try {
                // An unsupported size makes setParameters throw. The exception is ignored, and the
                // preview starts with the previous parameters.
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
        }
    }

    private void setDisplayOrientation(int inDegree) {
        try {
            camera.getClass()
                    .getMethod("setDisplayOrientation", int.class)
                    .invoke(camera, inDegree);
        } catch (Exception e) {
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopCamera() {
        // Each step is guarded separately so release still runs if stopPreview fails. Nulling the
        // field makes repeat calls from surfaceDestroyed and releaseCamera do nothing.
        try {
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Exception localException) {
                }
                try {
                    camera.release();
                } catch (Exception localException) {
                }
                camera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
