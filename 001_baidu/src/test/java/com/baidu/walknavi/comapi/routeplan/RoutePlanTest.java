package com.baidu.walknavi.comapi.routeplan;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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

/** Planning a walk route: ends too close together or missing are refused before the engine is asked. */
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
}
