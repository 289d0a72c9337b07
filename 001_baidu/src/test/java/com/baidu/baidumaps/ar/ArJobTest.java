package com.baidu.baidumaps.ar;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.ar.geo.GeoObject;
import com.baidu.ar.gl.Renderer;
import com.baidu.ar.system.PoiArSystem;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** The AR view of a place found by search: offered close up, it shows the place and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ArJobTest {

    @Test
    public void closeUpThePlacesMapOffersTheArViewWhosePopupOpensThePlace() throws Exception {
        // the user stands at Tiananmen with a phone that has a compass and an accelerometer
        System.setProperty(LocationClient.FIX_PROPERTY, "39.723942,116.405132");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        MapsActivity maps = startMap();
        click(maps, "tv_searchbox_home_text");
        ((EditText) maps.findViewById(R.id.edittext_searchbox_search_input)).setText("故宫");
        click(maps, "tv_searchbox_history_search");
        click(maps, "tv_topbar_right_map_layout");
        assertEquals(PoiDetailMapPage.class, maps.getPageStack().peek().getClass());

        View mapLayout = first(top(maps).getView(), DefaultMapLayout.class);
        View ar = mapLayout.findViewById(R.id.map_ar);
        assertEquals(View.GONE, ar.getVisibility());
        tapOn(mapLayout.findViewById(R.id.zoom_in));
        tapOn(mapLayout.findViewById(R.id.zoom_in));
        assertEquals(View.VISIBLE, ar.getVisibility());

        tapOn(ar);
        ARTask task = next(ARTask.class);
        // the phone held upright, its camera facing north: gravity along its y, the field north and down
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensors.getDefaultSensor(type);
            float[] values = type == Sensor.TYPE_ACCELEROMETER ? new float[] {0, 9.8f, 0} : new float[] {0, -40, -25};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        // Robolectric draws no GL: the test draws the frames, as the phone's GPU does; the AR view's
        // own thread turns the camera with the phone and places the popup where a frame projects the place
        PoiArSystem system = ARTask.arSystem;
        Renderer renderer = ReflectionHelpers.getField(system, "renderer");
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        renderer.onSurfaceChanged(gl, system.glView.getWidth(), system.glView.getHeight());
        GeoObject place = (GeoObject) system.world.get(1);
        View name = waitFor(1, () -> {
            renderer.onDrawFrame(gl);
            View shown = withText(task.getWindow().getDecorView(), "故宫博物院");
            View placed = shown == null ? null : (View) shown.getParent().getParent();
            return placed != null && placed.isShown() && placed.getBottom() == (int) place.screenPosition.y
                    && placed.getLeft() + placed.getWidth() / 2 == (int) place.screenPosition.x ? shown : null;
        });
        View popup = (View) name.getParent();
        assertEquals("1293米", ((TextView) popup.findViewById(R.id.text_view_meter)).getText().toString());

        // a first tap picks the place, a second opens it
        tapOn(name);
        tapOn(name);
        assertTrue(task.isFinishing());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoiPlaceDetailPage.class.getName(), detail.getStringExtra("target_page_name"));
        assertEquals("poi-5", detail.getBundleExtra("target_page_args").getString("uid"));
    }
}
