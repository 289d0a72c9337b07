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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The AR view of a place found by search: offered close up, it shows the place and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ArJobTest {

    @Test
    public void closeUpThePlacesMapOffersTheArViewWhosePopupOpensThePlace() throws Exception {
        // the user stands at Tiananmen with a phone that has a compass
        System.setProperty(LocationClient.FIX_PROPERTY, "39.723942,116.405132");
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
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
        // the AR view's own thread places the popups
        View name = waitFor(() -> withText(task.getWindow().getDecorView(), "故宫博物院"));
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
