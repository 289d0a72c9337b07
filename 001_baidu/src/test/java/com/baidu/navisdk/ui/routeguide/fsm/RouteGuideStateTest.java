package com.baidu.navisdk.ui.routeguide.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The guidance page's states: the menu and back events move between them and set the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteGuideStateTest {

    private static final String BACK = "[返回]按钮点击";
    private static final String VIEW_ROUTE = "\u66f4\u591a\u83dc\u5355[\u67e5\u770b\u8def\u7ebf]\u70b9\u51fb";
    private static final String SPACE_SEARCH = "\u66f4\u591a\u83dc\u5355[\u641c\u5468\u8fb9]\u70b9\u51fb";

    @After
    public void tearDown() {
        RouteGuideFSM.destory();
        RGViewController.destory();
        BNRouteGuider.getInstance().setBrowseStatus(false);
    }

    private RouteGuideFSM start(String state) {
        RouteGuideFSM fsm = RouteGuideFSM.getInstance();
        fsm.setInitialState(state);
        fsm.runInitialState();
        return fsm;
    }

    @Test
    public void routeDetailsAreBrowsedAndBackReturnsToTheMapStateLeft() {
        RouteGuideFSM fsm = start("North2D");
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());

        fsm.run(VIEW_ROUTE);
        assertEquals("RouteDetail", fsm.getCurrentState());
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus());

        fsm.run(SPACE_SEARCH);
        assertEquals("RouteDetail", fsm.getCurrentState());

        fsm.run(BACK);
        assertEquals("North2D", fsm.getCurrentState());
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());

        fsm.run(BACK);
        assertEquals("North2D", fsm.getCurrentState());
    }

    @Test
    public void theUsersLevelIsKeptWithinTheFollowRange() {
        RGCacheStatus.sMapScaleLevelByUser = 25;
        start("Car3D");
        assertEquals(18, RGCacheStatus.sMapScaleLevelByUser);

        // Leaving stores the map's own level (the user zoomed out to 12), clamped again.
        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        st._Level = 12;
        NMapControlProxy.getInstance().setMapStatus(st);
        RouteGuideFSM.getInstance().run(SPACE_SEARCH);
        assertEquals("SpaceSearch", RouteGuideFSM.getInstance().getCurrentState());
        assertEquals(15, RGCacheStatus.sMapScaleLevelByUser);
        RouteGuideFSM.getInstance().run(BACK);
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
    }

    @Test
    public void aBrowsedMapReturnsToTheCarAfterTenSeconds() {
        start("Car3D");
        RouteGuideFSM.getInstance().setInitialState("BrowseMap");
        RouteGuideFSM.getInstance().runInitialState();
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("BrowseMap", RouteGuideFSM.getInstance().getCurrentState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());
    }
}
