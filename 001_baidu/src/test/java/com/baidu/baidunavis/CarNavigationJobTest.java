package com.baidu.baidunavis;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.node;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.text;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.detail.RouteSearchController;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.platform.comapi.basestruct.MapBound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Car navigation: the route result's navigate button plans the route and guides along it, with the engine's turn, distance and time, until quit. */
@RunWith(RobolectricTestRunner.class)
public class CarNavigationJobTest {

    /** Guidance, opened from a car route result's navigate button. */
    static BNRouteGuideActivity guide() throws Exception {
        MapsActivity maps = startMap();
        // the map, once ready, has started the navigation engine
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);

        // a car route Tiananmen - Xidan, its result page opened as the route search page opens it
        RouteSearchController search = new RouteSearchController();
        search.setHandler(new Handler(Looper.getMainLooper()));
        search.register();
        RouteSearchParam param = search.getRouteParam();
        param.mStartNode = node("我的位置", 12958160, 4825907);
        param.mEndNode = node("地图上的点", 12956000, 4825950);
        param.mMapBound = new MapBound(12950000, 4820000, 12960000, 4830000);
        assertTrue(search.searchCar(null));
        idle();
        Bundle result = search.getResultBundle(maps, 18);
        search.unregister();
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteResultPage.class.getName(), result);
        idle();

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
        assertEquals("1.6公里", text(root, "bnav_rg_turn_dist"));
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
        assertEquals("19.5公里", text(root, "bnav_rg_turn_dist"));
        assertEquals("19.5公里", text(root, "bnav_rg_remain_total_dist"));
        assertEquals("33分钟", text(root, "bnav_rg_remain_total_time"));
        assertEquals(94, find(root, "bnav_rg_turn_icon").getRotation(), 1);
        // the buttons hide after five seconds, a touch of the map brings them back
        idle(5);
        assertFalse(find(root, "bnav_rg_control_panel").isShown());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertTrue(find(root, "bnav_rg_control_panel").isShown());

        click(root, "bnav_rg_btn_quit");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        withText(ask.getWindow().getDecorView(), "Rg exit check").performClick();
        assertTrue(page.isFinishing());
        assertFalse(BNavigator.getInstance().isNaviBegin());
    }
}
