package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.detail.RouteSearchController;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Car navigation: the route result's navigate button plans the route and guides along it until back. */
@RunWith(RobolectricTestRunner.class)
public class CarNavigationJobTest {

    @Test
    public void theNavigateButtonGuidesFromTheRoutesStartToItsEndWithTheGpsUntilBack() throws Exception {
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
        Intent guide = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(BNRouteGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("天安门", guide.getStringExtra("start_name"));
        assertEquals("西单", guide.getStringExtra("end_name"));
        assertEquals(11638572, guide.getIntExtra("end_x", 0));
        assertEquals(1, guide.getIntExtra("locate_mode", 0));

        Activity page = Robolectric.buildActivity(BNRouteGuideActivity.class, guide).setup().get();
        assertTrue(BNavigator.getInstance().isNaviBegin());
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        int[] x = {0};
        int[] y = {0};
        assertTrue(BNRouteGuider.getInstance().getCarPoint(x, y));
        assertEquals(11640000, x[0]);
        assertEquals(3990000, y[0]);

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse(BNavigator.getInstance().isNaviBegin());
    }

    /** The map home screen on a device whose storage is mounted. */
    public static MapsActivity startMap() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return maps;
    }

    /** The engine starts on its own threads: waits for them (5 s at most). */
    public static <T> T waitFor(Callable<T> done) throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            T value = done.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    public static void click(Activity activity, String idName) {
        View root = activity.getWindow().getDecorView();
        root.findViewById(root.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
        idle();
    }

    public static RouteNode2 node(String keyword, int x, int y) {
        RouteNode2 node = new RouteNode2();
        node.type = 1;
        node.keyword = keyword;
        node.pt = new Point(x, y);
        return node;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
