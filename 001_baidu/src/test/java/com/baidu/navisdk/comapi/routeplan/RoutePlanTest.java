package com.baidu.navisdk.comapi.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Planning a car route: the nodes go to the guidance engine and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePlanTest {

    private final List<String> calls = new ArrayList<String>();
    private final List<Integer> events = new ArrayList<Integer>();

    @After
    public void tearDown() {
        BNRoutePlaner.destory();
    }

    private static RoutePlanNode node(int lon, int lat, String name) {
        return new RoutePlanNode(new GeoPoint(lon, lat), 0, name, null, null);
    }

    private BNRoutePlaner planner() {
        BNRoutePlaner planner = BNRoutePlaner.getInstance();
        planner.setRouteResultObserver(new IRouteResultObserver() {
            public void onRoutePlanStart() {
                calls.add("start");
            }

            public void onRoutePlanSuccess() {
                calls.add("success");
            }

            public void onRoutePlanFail() {
                calls.add("fail");
            }

            public void onRoutePlanCanceled() {
                calls.add("canceled");
            }

            public void onRoutePlanYawingSuccess() {
            }

            public void onRoutePlanYawingFail() {
            }
        });
        planner.setObserver(new BNObserver() {
            public void update(BNSubject subject, int type, int event, Object arg) {
                events.add(event);
            }
        });
        return planner;
    }

    @Test
    public void aRouteWithStartAndDestinationIsPlannedAndCanBeReturnedFrom() {
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(Arrays.asList(
                node(11640000, 3990000, "A"), node(11650000, 3991000, "B")));
        assertTrue(planner().setPointsToCalcRoute(nodes, 1));
        assertEquals(Arrays.asList("start"), calls);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start", "success"), calls);
        assertEquals(Arrays.asList(BNRoutePlaner.EVENT_START, BNRoutePlaner.EVENT_SUCCESS), events);
        assertEquals("B", RoutePlanModel.sNavNodeList.get(1).mName);

        // Back from where the engine has the car to the first node.
        calls.clear();
        assertTrue(RGEngineControl.getInstance().calcReturnRoute());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "success"), calls);
        assertEquals("A", RoutePlanModel.sNavNodeList.get(1).mName);
    }

    @Test
    public void aRouteWithoutDestinationFailsAndACanceledPlanIsNotReported() {
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(Arrays.asList(node(11640000, 3990000, "A")));
        assertFalse(planner().setPointsToCalcRoute(nodes, 1));
        assertEquals(Arrays.asList("start", "fail"), calls);
        assertEquals(Arrays.asList(BNRoutePlaner.EVENT_START, BNRoutePlaner.EVENT_FAIL), events);

        calls.clear();
        nodes.add(node(11650000, 3991000, "B"));
        BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 1);
        BNRoutePlaner.getInstance().cancelCalcRoute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "canceled"), calls);
    }

    @Test
    public void aFailedPlanReachesTheObserverThatTheResultObserverRemoves() {
        final BNRoutePlaner planner = planner();
        // As the navi manager does: a failed plan drops the waiting dialog's observer.
        planner.setRouteResultObserver(new IRouteResultObserver() {
            public void onRoutePlanStart() {
            }

            public void onRoutePlanSuccess() {
            }

            public void onRoutePlanFail() {
                planner.setObserver(null);
            }

            public void onRoutePlanCanceled() {
            }

            public void onRoutePlanYawingSuccess() {
            }

            public void onRoutePlanYawingFail() {
            }
        });
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(Arrays.asList(node(11640000, 3990000, "A")));
        assertFalse(planner.setPointsToCalcRoute(nodes, 1));
        assertEquals(Arrays.asList(BNRoutePlaner.EVENT_START, BNRoutePlaner.EVENT_FAIL), events);
    }
}
