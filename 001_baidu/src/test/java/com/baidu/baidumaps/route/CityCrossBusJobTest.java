package com.baidu.baidumaps.route;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.route;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteResultBusCityCrossDetailPage;
import com.baidu.baidumaps.route.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.page.TrainDetailPage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A bus route to another city: the engine answers it as a city-cross plan, whose train opens with
 * its stops; the day chosen stays the plans' day.
 */
@RunWith(RobolectricTestRunner.class)
public class CityCrossBusJobTest {

    @Test
    public void aCityCrossBusPlanShowsItsTrainAndTheTrainsStops() {
        // the user stands at 天安门 and asks the way to 外滩, in another city, by bus
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        route(maps, "iv_topbar_middle_bus", "外滩");
        assertEquals(RouteResultCityCrossBusPage.class, top(maps).getClass());
        // the strategy's words open the strategies and close them again
        tapOn(find(top(maps).getView(), "route_strategy_text"));
        assertTrue(find(top(maps).getView(), "city_cross_bus_preferences_listview").isShown());
        tapOn(find(top(maps).getView(), "route_strategy_text"));
        assertFalse(find(top(maps).getView(), "city_cross_bus_preferences_listview").isShown());
        // the price order lists the cheaper train first
        ListView plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        assertEquals("¥553", text(plans.getAdapter().getView(0, null, plans), "item_price"));
        tapOn(find(top(maps).getView(), "route_strategy_text"));
        ListView orders = (ListView) find(top(maps).getView(), "city_cross_bus_preferences_listview");
        assertEquals("价格 由低到高", orders.getAdapter().getItem(0));
        tapOn(withText(orders, "价格 由低到高"));
        plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        assertEquals("¥309", text(plans.getAdapter().getView(0, null, plans), "item_price"));
        assertEquals("¥553", text(plans.getAdapter().getView(1, null, plans), "item_price"));
        // a finger on the aircraft icon asks for the flights
        tapOn(find(top(maps).getView(), "iv_topbar_middle_aircraft"));
        plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        assertEquals("¥680", text(plans.getAdapter().getView(0, null, plans), "item_price"));
        // a finger on the train icon asks for the trains again, in the order chosen
        tapOn(find(top(maps).getView(), "iv_topbar_train"));
        plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        assertEquals("¥309", text(plans.getAdapter().getView(0, null, plans), "item_price"));

        // today chosen on the time bar, in place of tomorrow
        tapOn(find(top(maps).getView(), "route_time_text"));
        Dialog days = ShadowDialog.getLatestDialog();
        tapOn(withText(days.getWindow().getDecorView(), "确定"));
        String today = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()) + " 出发";
        assertEquals(today, text(top(maps).getView(), "route_time_text"));

        plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        tapOn(withText(plans, "¥553"));
        assertEquals(RouteResultBusCityCrossDetailPage.class, top(maps).getClass());
        // the pager shows the tapped plan's page, the one at its scroll
        View page = shown(maps);
        assertEquals("北京南站", text(page, "start_name"));
        assertEquals("上海虹桥站", text(page, "end_name"));
        // the other plan lies on both sides of it, to be dragged in
        ViewPager pager = (ViewPager) find(top(maps).getView(), "pager");
        int beside = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            beside += Math.abs(pager.getChildAt(i).getLeft() - pager.getScrollX()) == pager.getWidth() ? 1 : 0;
        }
        assertEquals(2, beside);

        tapOn(withText(page, "To details btn"));
        assertEquals(TrainDetailPage.class, top(maps).getClass());
        assertEquals("G1", text(top(maps).getView(), "train_num"));
        ListView stops = (ListView) find(top(maps).getView(), "train_list");
        assertEquals(5, stops.getAdapter().getCount());
        assertEquals("南京南站", text(stops.getAdapter().getView(3, null, stops), "station_name"));
        // the last stop, where the train ends, has no departure time
        assertEquals("", text(stops.getAdapter().getView(4, null, stops), "arrive_time"));

        // back on the plans, they are still today's
        top(maps).goBack();
        idle(2);
        top(maps).goBack();
        idle(2);
        assertEquals(RouteResultCityCrossBusPage.class, top(maps).getClass());
        assertEquals(today, text(top(maps).getView(), "route_time_text"));

        // the night train's timetable: it leaves today and reaches its next stops the next day
        plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        tapOn(withText(plans, "¥309"));
        tapOn(withText(shown(maps), "To details btn"));
        assertEquals("D321", text(top(maps).getView(), "train_num"));
        // its header reads from the departure to the arrival
        assertTrue(find(top(maps).getView(), "station_start_time").getBottom() <= find(top(maps).getView(), "station_end_name").getTop());
        stops = (ListView) find(top(maps).getView(), "train_list");
        assertEquals("当天", text(stops.getAdapter().getView(2, null, stops), "arrive_date"));
        assertEquals("次日", text(stops.getAdapter().getView(3, null, stops), "arrive_date"));
        assertEquals("04:52", text(stops.getAdapter().getView(3, null, stops), "arrive_time"));
        assertEquals("次日", text(stops.getAdapter().getView(4, null, stops), "arrive_date"));
    }

    /** The city-cross detail page's plan shown: the pager's page at its scroll. */
    private static View shown(MapsActivity maps) {
        ViewPager pager = (ViewPager) find(top(maps).getView(), "pager");
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
        }
        return page;
    }
}
