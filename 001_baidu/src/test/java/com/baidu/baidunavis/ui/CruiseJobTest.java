package com.baidu.baidunavis.ui;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.util.common.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Cruising, from the home screen's navi button: the car starts where the app last found the user. */
@RunWith(RobolectricTestRunner.class)
public class CruiseJobTest {

    @Test
    public void theNaviPagesCruiseButtonCruisesFromTheUsersPlaceFollowsTheGpsAndBackQuits() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.723942,116.405132");
        MapsActivity maps = startMap();
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);
        click(maps, "navi");
        assertEquals(RouteNavigationEntrancePage.class, maps.getPageStack().peek().getClass());

        click(maps, "icon_nav_eye");
        Intent cruise = started(BNCruiserActivity.class);
        // the cruise radar turns for ever: frames are drawn only as the clock moves
        ShadowChoreographer.setPaused(true);
        BNCruiserActivity page = Robolectric.buildActivity(BNCruiserActivity.class, cruise).setup().get();
        int[] x = {0};
        int[] y = {0};
        assertTrue(BNRouteGuider.getInstance().getCarPoint(x, y));
        assertEquals(11640513, x[0], 2);
        assertEquals(3972394, y[0], 2);
        assertFalse(BCruiser.hasLocation());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(1);
        assertTrue(BCruiser.hasLocation());
        assertTrue(BNRouteGuider.getInstance().getCarPoint(x, y));
        assertEquals(3990000, y[0]);

        // the menu, from the voice mode button: a finger on a switch's words turns it off (the
        // switch spans its row under the words)
        View buttons = (View) first(page.getWindow().getDecorView(), ImageButton.class).getParent();
        tapOn(((ViewGroup) buttons).getChildAt(1));
        idle(1);
        View words = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bnav cruise menu tv speed");
        tapOn(words);
        assertEquals(1, PreferenceHelper.getInstance(page).getInt("CloseSpeedCamera", 0));

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
