package com.baidu.baiduwalknavi;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.route;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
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
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baiduwalknavi.ui.BWNRouteGuidePage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.util.common.PreferenceHelper;
import com.baidu.walknavi.util.common.VolumeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Walk navigation: from the walk route's result, after the first-use note, its menu's voice switch
 * and route details, until the user quits; then a step of the result on its own map.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkNavigationJobTest {

    @Test
    public void theNavigateButtonGuidesTheWalkerOnAQuietMapUntilTheyQuit() throws Exception {
        // the walker stands at Tiananmen, the start of the walk
        System.setProperty(LocationClient.FIX_PROPERTY, "39.723942,116.405132");
        MapsActivity maps = startMap();
        // the map's traffic is on
        tap(maps, "road_condition");
        assertTrue(MapViewFactory.getInstance().getMapView().isTraffic());
        // Route, on foot, from my location to 天安门东 typed as the end
        route(maps, "iv_topbar_middle_foot", "天安门东");
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
        // its map centres on the route, between 天安门 and 天安门东
        MapStatus result = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(12958530, result.centerPtX, 2);
        assertEquals(4825803, result.centerPtY, 2);

        // the first walk navigation asks to confirm the safety note, once
        click(maps, "to_navigation");
        press(ShadowDialog.getLatestDialog(), R.string.nsdk_string_rp_confirm);
        assertFalse(WalkNaviMapManager.isFirstUse(RuntimeEnvironment.getApplication()));
        waitFor(() -> maps.getPageStack().peek() instanceof BWNRouteGuidePage);
        assertEquals(1, BNRouteGuider.getInstance().getLocateMode());
        assertFalse(MapViewFactory.getInstance().getMapView().isTraffic());
        assertTrue(GlobalConfig.getInstance().isAllBright());
        // the guidance map centres on the walker, at the start until a GPS fix comes
        MapStatus centre = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(12958160, centre.centerPtX, 2);
        assertEquals(4825907, centre.centerPtY, 2);
        // the menu: a finger on the voice switch's words turns the voice off; its route details:
        // the walk's steps on their own map, then back to the guidance
        click(maps, "bnav_rg_btn_more");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapOn(withText(menu, "Bnav rg checkbox voice"));
        assertFalse(PreferenceHelper.getInstance(maps).getBoolean("WALKNAVI_VOICE_ON_OFF", true));
        // route details, at the menu's end: the menu dragged up to it
        menu.scrollTo(0, find(menu, "bnav_route_details").getBottom());
        click(menu, "bnav_route_details");
        idle();
        assertEquals(RouteResultDetailSegmentMapPage.class, maps.getPageStack().peek().getClass());
        maps.onBackPressed();
        idle();

        // a fix halfway along: the distance and time left shrink
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.40819);
        fix.setLatitude(39.72320);
        report(maps, fix);
        assertEquals("419米", text(top(maps).getView(), "bnav_rg_remain_total_dist"));
        assertEquals("6分钟", text(top(maps).getView(), "bnav_rg_remain_total_time"));
        // a fix 300 m north of the path re-plans; the next fix ends it, the walk left now running
        // from the walker back to the path and on along it
        // (a minute apart: the walk guidance takes at most a fix a second)
        Location away = new Location(fix);
        away.setLatitude(39.72590);
        away.setElapsedRealtimeNanos(60_000_000_000L);
        report(maps, away);
        assertEquals(maps.getString(R.string.nsdk_string_rg_recalcing),
                text(top(maps).getView(), "bnav_rg_next_road_name_first"));
        assertEquals("419米", text(top(maps).getView(), "bnav_rg_remain_total_dist"));
        Location back = new Location(away);
        back.setLatitude(39.72560);
        back.setElapsedRealtimeNanos(120_000_000_000L);
        report(maps, back);
        assertEquals(maps.getString(R.string.nsdk_string_rg_recalc_ok),
                text(top(maps).getView(), "bnav_rg_next_road_name_first"));
        assertEquals("751米", text(top(maps).getView(), "bnav_rg_remain_total_dist"));

        // a call mutes the voice; it ends just before the quit below
        int volume = VolumeUtil.getCurrentVolume(maps);
        maps.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertEquals(0, VolumeUtil.getCurrentVolume(maps));
        maps.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();

        // back asks before quitting; quitting returns to the result with the map as it was
        maps.onBackPressed();
        idle();
        press(ShadowDialog.getLatestDialog(), R.string.nsdk_string_rg_exit_check);
        assertEquals(RouteResultDetailMapPage.class, maps.getPageStack().peek().getClass());
        assertTrue(MapViewFactory.getInstance().getMapView().isTraffic());
        // the volume comes back two seconds after the call
        idle(2);
        assertEquals(volume, VolumeUtil.getCurrentVolume(maps));

        // the result's list of steps; its walk step opens on its own map, with its instruction and turn icon
        click(first(top(maps).getView(), ViewPager.class).getChildAt(0), "to_route_result");
        assertEquals(RouteResultPage.class, top(maps).getClass());
        ListView steps = first(top(maps).getView(), ListView.class);
        // the list scrolled to its walk step, a finger on its words
        steps.setSelection(steps.getHeaderViewsCount() + 2);
        idle();
        tapOn(withText(steps, "向东步行780米"));
        assertEquals(RouteResultDetailSegmentMapPage.class, maps.getPageStack().peek().getClass());
        assertEquals("向东步行780米", text(top(maps).getView(), "tv_buslinedetail_map_route_info"));
        assertTrue(find(top(maps).getView(), "iv_buslinedetail_map_route_type").getBackground() != null);
    }

    private static void press(Dialog dialog, int text) {
        ArrayList<View> buttons = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(buttons, dialog.getContext().getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        tapOn(buttons.get(0));
    }

    /** The device reports the fix, and the guidance takes it. */
    private static void report(MapsActivity maps, Location fix) {
        shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }
}
