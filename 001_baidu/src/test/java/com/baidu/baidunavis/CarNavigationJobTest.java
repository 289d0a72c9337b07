package com.baidu.baidunavis;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.route;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Car navigation: the route result's navigate button plans the route and guides along it, with the engine's turn, distance and time, until quit. */
@RunWith(RobolectricTestRunner.class)
public class CarNavigationJobTest {

    /** Guidance, opened from a car route result's navigate button, reached with the user's taps. */
    static BNRouteGuideActivity guide() throws Exception {
        // the driver stands at Tiananmen
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        // the map, once ready, has started the navigation engine
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);

        // Route, by car, from my location to Xidan typed as the end
        route(maps, "iv_topbar_middle_car", "西单");
        // its car route result opens
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
        click(maps, "to_navigation");
        Intent guide = started(BNRouteGuideActivity.class);
        assertEquals("天安门", guide.getStringExtra("start_name"));
        assertEquals("西单", guide.getStringExtra("end_name"));
        assertEquals(11638572, guide.getIntExtra("end_x", 0));
        assertEquals(1, guide.getIntExtra("locate_mode", 0));
        BNRouteGuideActivity page = Robolectric.buildActivity(BNRouteGuideActivity.class, guide).setup().get();
        idle();
        return page;
    }

    @Test
    public void theNavigateButtonGuidesFromTheRoutesStartToItsEndWithTheGpsUntilQuit() throws Exception {
        BNRouteGuideActivity page = guide();
        assertTrue(BNavigator.getInstance().isNaviBegin());
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
        // the panel: the way to Xidan, west of the route's start, for a car heading north; the buttons
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, "bnav_rg_turn_info_panel").isShown());
        assertTrue(find(root, "bnav_rg_control_panel").isShown());
        assertEquals("西单", text(root, "bnav_rg_next_road_name_first"));
        assertEquals("1.7公里", text(root, "bnav_rg_turn_dist"));
        assertEquals("3分钟", text(root, "bnav_rg_remain_total_time"));
        assertEquals(-89, find(root, "bnav_rg_turn_icon").getRotation(), 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setBearing(90);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        int[] x = {0};
        int[] y = {0};
        assertTrue(BNRouteGuider.getInstance().getCarPoint(x, y));
        assertEquals(11640000, x[0]);
        assertEquals(3990000, y[0]);
        // Xidan now lies south: a right turn for the car heading east
        assertEquals("19.6公里", text(root, "bnav_rg_turn_dist"));
        assertEquals("19.6公里", text(root, "bnav_rg_remain_total_dist"));
        assertEquals("33分钟", text(root, "bnav_rg_remain_total_time"));
        assertEquals(94, find(root, "bnav_rg_turn_icon").getRotation(), 1);
        // the buttons hide after five seconds, a touch of the map brings them back
        idle(5);
        assertFalse(find(root, "bnav_rg_control_panel").isShown());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertTrue(find(root, "bnav_rg_control_panel").isShown());

        // back on the way to Xidan, on its highway stretch: the highway view shows the exit; past it, the car view
        fix.setLatitude(39.72402);
        fix.setBearing(270);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals("EnlargeRoadmap", RouteGuideFSM.getInstance().getCurrentState());
        Dialog highway = ShadowDialog.getLatestDialog();
        View exit = highway.getWindow().getDecorView();
        assertEquals("西单", text(exit, "bnav_rg_summary_top_exit_name"));
        assertEquals("1公里", text(exit, "bnav_rg_summary_exit_dist"));
        assertEquals("长安街服务区", text(exit, "bnav_rg_service_name"));
        // its two directions fill the first row only
        assertEquals("复兴门", text(exit, "bnav_rg_exit_name_2"));
        assertTrue(find(exit, "bnav_rg_exit_name_2").isShown());
        assertFalse(find(exit, "bnav_rg_exit_name_3").isShown());
        // past the service area, still on the stretch: the service area leaves the view
        idle(1);
        fix.setLongitude(116.395);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals("EnlargeRoadmap", RouteGuideFSM.getInstance().getCurrentState());
        assertFalse(find(exit, "bnav_rg_service_name").isShown());
        assertTrue(find(exit, "bnav_rg_no_service_tv").isShown());
        idle(1);
        fix.setLongitude(116.387);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
        assertFalse(highway.isShowing());
        assertTrue(find(root, "bnav_rg_turn_info_panel").isShown());

        click(root, "bnav_rg_btn_quit");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        tapOn(withText(ask.getWindow().getDecorView(), "Rg exit check"));
        assertTrue(page.isFinishing());
        assertFalse(BNavigator.getInstance().isNaviBegin());
    }
}
