/*
 * Runs one AR session as a template. start builds a content layout, resets the sensor singleton,
 * creates the GUI and a translucent GL view, and starts the sensors. It then lets the subclass set
 * up the scene, listeners and updatables, launches a SystemUpdater thread, and adds the GL, camera
 * and GUI views. The order matters: the GUI exists before setupRenderer, which may use its popups,
 * and the scene and camera exist before setupEventHandlers wires them to sensors. pause and stop
 * release the camera and end the updater thread.
 */
package com.baidu.ar.system;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.baidu.ar.gl.Renderer;
import com.baidu.ar.gui.ArGuiView;
import com.baidu.ar.scene.Tickable;

public abstract class BaseArSystem implements Tickable {
    public static float[] matrixBufferA = new float[16];
    public static float[] matrixBufferB = new float[16];
    public static int[] viewport = new int[4];
    public CameraView cameraView;
    public GLSurfaceView glView;
    private Renderer renderer;
    private SystemUpdater systemUpdater;
    private boolean useSensors;
    public ArGuiView guiView;
    public Activity activity;
    public ViewGroup contentView = null;

    /**
     * When s is true the accelerometer and magnetometer are used; when false, the orientation
     * sensor.
     */
    public BaseArSystem(boolean s) {
        useSensors = s;
    }

    public BaseArSystem() {
        this(true);
    }

    public void start(Activity activity) {
        this.activity = activity;
        contentView = new AbsoluteLayout(this.activity);
        // Must come before the getInstance calls below, so sensors and listeners land on the fresh
        // singleton.
        resetSensorManager();
        createGui();
        renderer = new Renderer();
        glView = createGlView(renderer);
        ArSensorManager.getInstance().startSensors(this.activity, useSensors);
        setupRenderer(renderer);
        initCameraView();
        setupEventHandlers(ArSensorManager.getInstance(), glView);
        systemUpdater = new SystemUpdater();
        // Lets the updater thread call this system's update on each tick.
        systemUpdater.system = this;
        // Updatables must be added before the thread starts, since prepare runs only on those
        // present at start.
        setupUpdater(systemUpdater);
        Thread worldThread = new Thread(systemUpdater);
        worldThread.start();
        startUpdates();
    }

    public void stop() {
        ArSensorManager.getInstance().stopSensors(activity, useSensors);
        pause(activity);
        contentView = null;
    }

    public void pause(final Activity activity) {
        if (renderer != null) {
            renderer.pause();
        }
        if (glView != null) {
            glView.onPause();
        }
        if (systemUpdater != null) {
            systemUpdater.pause();
            // pause stops the ticking, and terminate makes the outer loop exit after its current
            // 700 ms sleep, so this thread ends for good.
            systemUpdater.terminate();
        }
        releaseCamera();
    }

    private void resetSensorManager() {
        ArSensorManager.reset();
    }

    public void initCameraView() {
        cameraView = createCameraView(activity);
    }

    public void startUpdates() {
        addViewsAndRender();
    }

    protected CameraView createCameraView(Activity context) {
        return new CameraView(context);
    }

    private void addViewsAndRender() {
        addGlView();
        addCameraView();
        addGuiView();
        if (glView != null) {
            glView.requestRender();
        }

    }

    private void createGui() {
        guiView = new ArGuiView(this);
    }

    private void addGuiView() {
        if (guiView != null) {
            contentView.addView(guiView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addGlView() {
        if (glView != null) {
            contentView.addView(
                    glView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addCameraView() {
        if (cameraView != null) {
            contentView.addView(cameraView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private GLSurfaceView createGlView(Renderer arRenderer) {
        GLSurfaceView arView = new GLSurfaceView(activity);
        // Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. GLSurfaceView
        // requires the config chooser to be set before setRenderer.
        arView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        arView.setRenderer(arRenderer);

        // translucent surface so the camera preview shows through
        arView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        return arView;
    }

    public void releaseCamera() {
        if (cameraView != null) {
            cameraView.stopCamera();
        }
    }

    public abstract void setupRenderer(Renderer paramRenderer);

    public abstract void setupEventHandlers(ArSensorManager paramArSensorManager, GLSurfaceView paramGLSurfaceView);

    public abstract void setupUpdater(SystemUpdater paramSystemUpdater);

    @Override
    public boolean update(float deltaTime) {
        if (guiView != null && guiView.isActive) {
            guiView.update(deltaTime);
        }
        return true;
    }
}
