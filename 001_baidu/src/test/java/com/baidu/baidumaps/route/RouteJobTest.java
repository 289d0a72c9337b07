package com.baidu.baidumaps.route;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteResultBusDetailPage;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baiduwalknavi.ui.BWNRouteGuidePage;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.location.LocationClient;
import com.baidu.walknavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Route planning from the Route button: the end's suggestions; the bus plan's strategy, ride step and share text; the bus result's walk and car
 * buttons search the way they say; the car route's steps, and a step on its own map.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobTest {

    @Test
    public void theBusResultPageSearchesTheWayItsCarAndWalkButtonsSayAndACarStepOpensOnItsOwnMap() {
        // the user stands at 天安门 and asks the way to 西单 by bus: 1路 from 天安门东
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        // as the end is typed, the places of the city that hold the word are suggested, the spinner gone
        tap(maps, "route");
        tap(maps, "iv_topbar_middle_bus");
        tap(maps, "EditText_navsearch_end");
        EditText end = (EditText) find(top(maps).getView(), "edittext_searchbox_search_input");
        end.setText("咖啡");
        idle(2);
        assertEquals(View.GONE, find(top(maps).getView(), "progress_search_start").getVisibility());
        assertNotNull(withText(top(maps).getView(), "景山咖啡厅"));
        assertNull(withText(top(maps).getView(), "黄浦咖啡厅"));
        end.setText("西单");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(RouteResultBusPage.class, top(maps).getClass());
        assertEquals("1路", text(top(maps).getView(), "ItemTitle"));
        assertEquals("步行780米", text(top(maps).getView(), "ItemWalk"));
        // the strategy's words open the strategies; the time's words close them for the time dialog
        tapOn(find(top(maps).getView(), "route_strategy_text"));
        assertTrue(find(top(maps).getView(), "bus_preferences_listview").isShown());
        tapOn(find(top(maps).getView(), "route_time_text"));
        assertFalse(find(top(maps).getView(), "bus_preferences_listview").isShown());
        Dialog time = ShadowDialog.getLatestDialog();
        assertTrue(time.isShowing());
        // today at 21:15 chosen in it: the hour and the minute typed
        ViewGroup pickers = (ViewGroup) first(time.getWindow().getDecorView(), NumberPicker.class).getParent();
        type(pickers.getChildAt(1), "21");
        type(pickers.getChildAt(2), "15");
        tapOn(withText(time.getWindow().getDecorView(), "确定"));
        String chosen = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()) + " 21:15 出发";
        assertEquals(chosen, text(top(maps).getView(), "route_time_text"));
        // 少换乘 chosen on the strategy bar: the plan searched again, the bar names it
        tap(maps, "route_select_strategy_bar");
        tapOn(withText(find(top(maps).getView(), "bus_preferences_listview"), "少换乘"));
        assertEquals("少换乘", text(top(maps).getView(), "route_strategy_text"));

        // the plan's detail shares its one ride
        tapOn(withText(find(top(maps).getView(), "listview_navresult_busroute"), "1路"));
        click(first(top(maps).getView(), ViewPager.class).getChildAt(0), "tv_route_title");
        assertEquals(RouteResultBusDetailPage.class, top(maps).getClass());
        // a finger on the ride's words opens that step on its own map
        tapOn(withText(find(top(maps).getView(), "listview_busroute"), "天安门东"));
        assertEquals("天安门东 到 西单", text(top(maps).getView(), "tv_buslinedetail_map_route_info"));
        top(maps).goBack();
        idle(2);
        tap(maps, "btn_share");
        Intent share = waitFor(1, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SmsShareItem sms = (SmsShareItem) share.getParcelableArrayListExtra("intent_share_list_key").get(3);
        assertEquals("天安门到西单\n无需换乘\n1路（天安门东上，西单下，1站）\n详情：http://j.map.example/s1 -[百度地图]",
                sms.getContent());
        top(maps).goBack();
        idle(2);
        top(maps).goBack();
        idle(2);
        // back on the plans, the time bar keeps the time chosen
        assertEquals(chosen, text(top(maps).getView(), "route_time_text"));

        // its walk button: the walk to 西单, 2160 m in 30 minutes
        tap(maps, "iv_topbar_middle_foot");
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
        assertEquals("30分钟/2.2公里", text(top(maps).getView(), "rl_ItemDetail"));
        // the map's city is known, so no search failed
        assertNull(ShadowToast.getTextOfLatestToast());
        // its guidance, after the first-use note, reads the same distance until quit
        click(maps, "to_navigation");
        confirm(R.string.nsdk_string_rp_confirm);
        waitFor(() -> top(maps) instanceof BWNRouteGuidePage);
        assertEquals("2.2公里", text(top(maps).getView(), "bnav_rg_remain_total_dist"));
        maps.onBackPressed();
        idle();
        confirm(R.string.nsdk_string_rg_exit_check);
        top(maps).goBack();
        idle(2);

        // again by bus, then its car button: the drive to 西单, 2100 m in 5 minutes
        route(maps, "iv_topbar_middle_bus", "西单");
        assertEquals(RouteResultBusPage.class, top(maps).getClass());
        tap(maps, "iv_topbar_middle_car");
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
        assertEquals("5分钟 / 2.1公里", text(top(maps).getView(), "textview_navresult_title"));

        // a finger on the plan bar's To route result, read on one line, opens the list of steps; the second step opens on its own map
        View steps = withText(first(top(maps).getView(), ViewPager.class), "To route result");
        assertEquals(1, ((TextView) steps).getLineCount());
        tapOn(steps);
        assertEquals(RouteResultPage.class, top(maps).getClass());
        tapOn(withText(first(top(maps).getView(), ListView.class), "沿长安街向西行驶"));
        assertEquals(RouteResultDetailSegmentMapPage.class, top(maps).getClass());
        assertEquals("沿长安街向西行驶", text(top(maps).getView(), "tv_buslinedetail_map_route_info"));
        // back on the steps, a tap on the summary's distance returns to the route's map
        top(maps).goBack();
        idle(2);
        tapOn(find(top(maps).getView(), "rl_ItemDistance"));
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
    }

    /** A finger on the picker's number, then the number asked typed and the keyboard's done key. */
    private static void type(View picker, String number) {
        EditText shown = first(picker, EditText.class);
        tapOn(shown);
        shown.setText(number);
        shown.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static void confirm(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapOn(withText(dialog.getWindow().getDecorView(), dialog.getContext().getString(button)));
    }
}
