package com.baidu.map.components.radar;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.components.radar.standin.RadarServerStandIn;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The radar, from the user centre's tools: it locates the device, asks for its city and how many
 * places of each kind lie around, and shows each kind's count.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarJobTest {

    /** One test: the app starts once per process. */
    @Test
    public void theRadarCountsThePlacesOfEachKindAroundTheDevice() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404");
        RadarServerStandIn server = RadarServerStandIn.start();
        try {
            MapsActivity maps = startMap();
            click(maps, "to_personal");
            // the tools card's second item
            ((UserCenterPage) top(maps)).onChildClick(null, null, 1, 1, 0);
            Activity activity = next(MainActivity.class);

            View root = activity.getWindow().getDecorView();
            ViewGroup kinds = (ViewGroup) find(root, "layout_cats_line1");
            ViewGroup more = (ViewGroup) find(root, "layout_cats_line2");
            // the server answers on its own thread; the kinds then show one by one as the clock
            // moves, the bath last
            waitFor(1, () -> text(more.getChildAt(4), "textview_count").length() > 0);
            assertEquals("12", text(kinds.getChildAt(0), "textview_count"));
            assertEquals("美食", text(kinds.getChildAt(0), "textview_name"));
            assertEquals("3", text(kinds.getChildAt(1), "textview_count"));
            assertEquals("银行", text(more.getChildAt(3), "textview_name"));
            assertEquals("99+", text(more.getChildAt(3), "textview_count"));
            // the cinema and the bath each show their own count
            assertEquals("2", text(kinds.getChildAt(3), "textview_count"));
            assertEquals("洗浴", text(more.getChildAt(4), "textview_name"));
            assertEquals("5", text(more.getChildAt(4), "textview_count"));
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }
}
