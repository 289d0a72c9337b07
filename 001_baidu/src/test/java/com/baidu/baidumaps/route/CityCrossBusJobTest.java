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

import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteResultBusCityCrossDetailPage;
import com.baidu.baidumaps.route.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.page.TrainDetailPage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A bus route to another city: the engine answers it as a city-cross plan, whose train opens with
 * its stops.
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

        ListView plans = (ListView) find(top(maps).getView(), "city_cross_bus_list");
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        idle(2);
        assertEquals(RouteResultBusCityCrossDetailPage.class, top(maps).getClass());
        assertEquals("北京南站", text(top(maps).getView(), "start_name"));
        assertEquals("上海虹桥站", text(top(maps).getView(), "end_name"));

        tapOn(withText(top(maps).getView(), "To details btn"));
        assertEquals(TrainDetailPage.class, top(maps).getClass());
        assertEquals("G1", text(top(maps).getView(), "train_num"));
        ListView stops = (ListView) find(top(maps).getView(), "train_list");
        assertEquals(5, stops.getAdapter().getCount());
        assertEquals("南京南站", text(stops.getAdapter().getView(3, null, stops), "station_name"));
    }
}
