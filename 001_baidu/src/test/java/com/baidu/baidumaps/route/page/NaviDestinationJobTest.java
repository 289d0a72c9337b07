package com.baidu.baidumaps.route.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car navigation from the Navi button: a destination typed is searched, guided to, and guidance quit. */
@RunWith(RobolectricTestRunner.class)
public class NaviDestinationJobTest {

    @Test
    public void aTypedDestinationIsGuidedToAndQuittingLeavesTheInputPageFree() {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);
        tap(maps, "navi");
        tap(maps, "endpoint_import");
        assertEquals(RouteSearchInputPage.class, top(maps).getClass());
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("西单");
        tap(maps, "tv_searchbox_history_search");

        BNRouteGuideActivity guide = next(BNRouteGuideActivity.class);
        assertTrue(BNavigator.getInstance().isNaviBegin());
        guide.onBackPressed();
        idle(1);
        assertFalse(BNavigator.getInstance().isNaviBegin());
        assertEquals(RouteSearchInputPage.class, top(maps).getClass());
        assertFalse(spinning());
    }
}
