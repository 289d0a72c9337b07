package com.baidu.map.components.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.components.radar.standin.RadarServerStandIn;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/**
 * The radar, from the user centre's tools: it locates the device, asks for its city and how many
 * places of each kind lie around, and shows each kind's count.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarJobTest {

    /** One test: the app starts once per process. */
    @Test
    public void theRadarCountsThePlacesOfEachKindAroundTheDevice() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404");
        RadarServerStandIn server = RadarServerStandIn.start();
        try {
            MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
            idle();
            View map = ((android.support.v4.app.Fragment) maps.getPageStack().peek()).getView();
            map.findViewById(map.getResources().getIdentifier("to_personal", "id", maps.getPackageName()))
                    .performClick();
            idle();
            // the tools card's second item
            ((UserCenterPage) maps.getPageStack().peek()).onChildClick(null, null, 1, 1, 0);
            Intent radar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(MainActivity.class, radar).setup().get();
            idle();

            ViewGroup kinds = (ViewGroup) find(activity, "layout_cats_line1");
            assertEquals("美食", text(kinds.getChildAt(0), "textview_name"));
            assertEquals("12", text(kinds.getChildAt(0), "textview_count"));
            assertEquals("3", text(kinds.getChildAt(1), "textview_count"));
            ViewGroup more = (ViewGroup) find(activity, "layout_cats_line2");
            assertEquals("银行", text(more.getChildAt(3), "textview_name"));
            assertEquals("99+", text(more.getChildAt(3), "textview_count"));
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** Ten seconds on the main looper, with time for the HTTP answers to come */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id",
                row.getContext().getPackageName()))).getText().toString();
    }
}
