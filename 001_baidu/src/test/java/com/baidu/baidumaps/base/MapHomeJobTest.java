package com.baidu.baidumaps.base;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The map home screen: locate, follow, zoom, compass mode turning with the phone, and the layers. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeJobTest {

    @Test
    public void theLocateButtonWaitsForAFixThenTheMapFollowsZoomsTurnsAndChangesLayers() throws Exception {
        System.clearProperty(LocationClient.FIX_PROPERTY);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        MapsActivity maps = startMap();
        View root = maps.getWindow().getDecorView();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapViewConfig config = MapViewConfig.getInstance();

        // no fix yet: the button waits; the device then finds itself by Tiananmen and the map follows
        click(root, "location");
        assertEquals(PositionStatus.LOCATING, config.getPositionStatus());
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        idle(2);
        MapStatus status = map.getMapStatus();
        assertEquals(PositionStatus.FOLLOWING, config.getPositionStatus());
        assertEquals(12958160, status.centerPtX, 20);
        assertEquals(4825907, status.centerPtY, 20);
        assertEquals(14, status.level, 0);
        // its city comes from a reverse geocode parsed on a worker thread
        waitFor(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131);

        click(root, "zoom_in");
        assertEquals(15, map.getZoomLevel(), 0);
        click(root, "zoom_out");
        click(root, "zoom_out");
        assertEquals(13, map.getZoomLevel(), 0);

        // compass mode tilts the map and turns it with the phone; the next tap turns it back north
        click(root, "location");
        idle(1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[] {90, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(1);
        assertEquals(PositionStatus.COMPASS, config.getPositionStatus());
        assertEquals(-45, map.getMapStatus().overlooking);
        assertEquals(90, map.getMapStatus().rotation);
        click(root, "location");
        idle(1);
        assertEquals(0, map.getMapStatus().rotation);
        assertEquals(0, map.getMapStatus().overlooking);

        // a touch in the middle of the map, away from its buttons, stops following
        Steps.touchMap(maps);
        assertEquals(PositionStatus.NORMAL, config.getPositionStatus());

        // the layers button opens the layer window; the mode chosen is kept for the next start
        click(root, "map_layers");
        assertTrue(maps.getSupportFragmentManager().findFragmentById(android.R.id.tabhost).isVisible());
        click(root, "layer_3d");
        click(root, "layer_satellite");
        assertTrue(map.isSatellite());
        assertEquals(MapViewConfig.MapMode.SATELLITE, config.getMapMode());
        // the modes are one choice: 2D after 3D and satellite takes the map back to 2D
        click(root, "layer_2d");
        assertFalse(map.isSatellite());
        assertEquals(MapViewConfig.MapMode._2D, config.getMapMode());
        // a finger on a layer row's words turns that layer on: the indoor map, off at first
        assertFalse(GlobalConfig.getInstance().isIndoorLayerOn());
        tapOn(withText(root, "Indoor maps"));
        assertTrue(GlobalConfig.getInstance().isIndoorLayerOn());
        click(root, "map_layers_close");
        assertTrue(maps.getSupportFragmentManager().findFragmentById(android.R.id.tabhost).isHidden());

        // zoomed in as far as the map goes, it says so
        while (map.getZoomLevel() < 20) {
            click(root, "zoom_in");
        }
        idle(1);
        assertEquals("Zoomed in to the highest level", ShadowToast.getTextOfLatestToast());
    }
}
