package com.baidu.walknavi.comapi.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.walknavi.BNaviModuleManager;
import com.baidu.walknavi.comapi.base.BNObserver;
import com.baidu.walknavi.comapi.base.BNSubject;
import com.baidu.walknavi.model.datastruct.RoutePlanNode;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Planning a walk route: the nodes are checked, and the engine's answer reaches the observers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePlanTest {

    private final List<String> events = new ArrayList<String>();
    private BNRoutePlaner planner;

    @Before
    public void setUp() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        planner = BNRoutePlaner.getInstance();
        planner.init(RuntimeEnvironment.getApplication());
        planner.addObserver(new BNObserver() {
            @Override
            public void update(BNSubject subject, int type, int event, Object arg) {
                events.add(event + (arg instanceof BNRoutePlanObserver.FailArg
                        ? ":" + ((BNRoutePlanObserver.FailArg) arg).mFailType : ""));
            }
        });
        planner.setRouteResultObserver(new IRouteResultObserver() {
            public void onRoutePlanYawingSuccess() {}
            public void onRoutePlanYawingFail() {}
            public void onRoutePlanStart() { events.add("start"); }
            public void onRoutePlanSuccess() { events.add("success"); }
            public void onRoutePlanFail(int failType) { events.add("fail"); }
            public void onRoutePlanCanceled() {}
        });
    }

    @After
    public void tearDown() {
        BNRoutePlaner.destory();
    }

    private static RoutePlanNode node(int lonE5, int latE5) {
        return new RoutePlanNode(new GeoPoint(lonE5, latE5), 1, null, null);
    }

    @Test
    public void nodesTooCloseOrMissingAreRefused() {
        // About 11 m apart: under the 50 m a walk route needs.
        planner.setPointsToCalcRoute(new ArrayList<RoutePlanNode>(Arrays.asList(
                node(11639750, 3990870), node(11639750, 3990880))));
        assertEquals(Arrays.asList("6:" + BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE), events);

        events.clear();
        planner.setPointsToCalcRoute(new ArrayList<RoutePlanNode>(Arrays.asList(
                node(11639750, 3990870), node(0, 0))));
        assertEquals(Arrays.asList("6:" + BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID), events);
    }

    @Test
    public void theEngineAnswersAsynchronously() {
        // The engine plans no route between two points on its own: the request goes out and fails.
        planner.setPointsToCalcRoute(new ArrayList<RoutePlanNode>(Arrays.asList(
                node(11639750, 3990870), node(11640750, 3991870))));
        assertEquals(Arrays.asList("start", "1"), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "1", "fail", "3"), events);

        // A walk plan handed to the engine is the route.
        events.clear();
        assertTrue(planner.calcRoute(2, new WalkPlan().toByteArray()) >= 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "2"), events);
    }
}
