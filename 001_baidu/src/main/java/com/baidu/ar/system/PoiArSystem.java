/*
 * Sets up the AR system for points of interest. setupRenderer builds a GL camera at (0, 0, 1) and
 * a scene holding a ground grid plus one GeoObject per ARPoint. setupEventHandlers sends sensor
 * readings to a CameraEventHandler and locations to a SensorEventHandler, and setupUpdater lets
 * the updater thread tick the scene. BaseArSystem.start calls these in that order, so camera and
 * world exist before the handlers use them.
 */
package com.baidu.ar.system;

import android.opengl.GLSurfaceView;

import com.baidu.ar.action.CameraEventHandler;
import com.baidu.ar.action.SensorEventHandler;
import com.baidu.ar.component.Component;
import com.baidu.ar.geo.GeoObject;
import com.baidu.ar.gl.GeometryUtil;
import com.baidu.ar.gl.GlCamera;
import com.baidu.ar.gl.GraphicsComponent;
import com.baidu.ar.gl.MeshFactory;
import com.baidu.ar.gl.Renderer;
import com.baidu.ar.scene.Marker;
import com.baidu.ar.scene.Scene;
import com.baidu.ar.util.Vec3;
import com.baidu.baidumaps.ar.ARDataManager;
import com.baidu.baidumaps.ar.ARPointManager;

import java.util.ArrayList;

public class PoiArSystem extends BaseArSystem {
    public Scene world;
    public GlCamera camera;
    final float radiansToDegrees = 57.29578F;
    private SensorEventHandler sensorHandler;

    public PoiArSystem() {
    }

    @Override
    public void setupRenderer(Renderer renderer) {
        camera = new GlCamera(new Vec3(0, 0, 1));
        camera.enabled = true;
        world = new Scene(camera);
        addGridAndPois(world);
        renderer.setScene(world);
    }

    private synchronized void addGridAndPois(Scene world) {
        // ground grid, then one geo object per AR point
        Marker rootNode = new Marker();

        GraphicsComponent grid = MeshFactory.getInstance().createGrid(
                GeometryUtil.getDefault(),
                1f,
                30);
        rootNode.addComponent((Component) grid);
        world.add(rootNode);

        // Refreshes the sensor manager's location from ARDataManager before the points are placed,
        // without touching the meter text.
        ArSensorManager.getInstance().updateLocation(false);
        ArrayList<ARPointManager.ARPoint> arPoints = ARDataManager.getInstance().getPointManager().arPoints;
        // With no point list or no GUI, only the grid is added.
        if (arPoints != null && guiView != null) {
            // One popup is reserved per point, and each GeoObject's id is its index in the list.
            guiView.indicator.addPopups(arPoints.size());
            // Capacity grows once up front instead of on each add.
            world.ensureCapacity(world.size + arPoints.size());
            for (int i = 0; i < arPoints.size(); i++) {
                ARPointManager.ARPoint tmpArPoint = arPoints.get(i);
                GeoObject tmpPoint = new GeoObject(tmpArPoint.pointY, tmpArPoint.pointX, 0);
                tmpPoint.id = i;
                tmpPoint.setPointInfo(tmpArPoint.name, tmpArPoint.selected, tmpArPoint.index);
                world.add(tmpPoint);
            }
        }
    }

    @Override
    public void setupEventHandlers(ArSensorManager sensorManager, GLSurfaceView glSurfaceView) {
        sensorManager.setSensorAction(new CameraEventHandler(camera));
        sensorHandler = new SensorEventHandler(world, camera);
        sensorManager.setLocationAction(sensorHandler);
    }

    @Override
    public void setupUpdater(SystemUpdater systemUpdater) {
        systemUpdater.addUpdateable(this.world);
    }
}
