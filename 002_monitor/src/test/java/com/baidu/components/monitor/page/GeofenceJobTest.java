package com.baidu.components.monitor.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.model.GEOFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A signed-in monitor's pupil and its geofences: from the main page through the user centre to the
 * pupil's details (its state), its head and nick, and its fences: one drawn on the map is added,
 * switched off, changed and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobTest {

    private MapsActivity maps;

    /** One test: the app and the component start once per process. */
    @Test
    public void aPupilsDetailsShowItsStateTakeAHeadAndAFenceAddedSwitchedOffChangedAndRemoved() throws Exception {
        maps = startMap();
        signIn(maps, "monitor");
        tap(maps, "to_personal");
        tapShown(find(top(maps).getView(), "monitor_location"));
        waitFor(() -> top(maps) instanceof GuideScreenPage);
        ((ViewPager) find(top(maps).getView(), "guide_view_page")).setCurrentItem(3, false);
        idle(2);
        tap(maps, "start_map");
        // signed in, the guide goes on to the main page, which lists the pupils
        waitFor(() -> top(maps) instanceof MonitorMainPage);
        waitFor(() -> ((ViewGroup) find(top(maps).getView(), "rgPupils")).getChildCount() > 0);
        assertEquals("小明", text(find(top(maps).getView(), "rgPupils"), "tvPupilNick"));

        // the pupil in the monitor's user centre opens its details
        tap(maps, "go_to_setting");
        tapOn(withText(top(maps).getView(), "User center pupil item"));
        GridView pupils = (GridView) find(top(maps).getView(), "navigation_pupil");
        tapOn(find(pupils.getChildAt(0), "monitor_nick"));
        assertTrue(top(maps) instanceof PersonalInfoPage);
        assertEquals("小明详细信息", text(top(maps).getView(), "personalinfo_page_title"));
        assertEquals("80%", text(top(maps).getView(), "power"));
        assertEquals("精确到30米", text(top(maps).getView(), "personnal_location_accuracy"));

        // its head and nick: another head chosen shows there and back on the details
        tap(maps, "personal_icon");
        assertTrue(top(maps) instanceof HeadAndNickPage);
        assertEquals("小明的资料", text(top(maps).getView(), "monitored_page_title"));
        assertEquals("小明", text(top(maps).getView(), "sapi_username"));
        tap(maps, "user_profile_portrait_li");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(dialog, Gallery.class).setSelection(3);
        idle(2);
        tapOn(withText(dialog, "确定"));
        assertEquals(R.drawable.monitor_default_photo2, head(top(maps).getView(), "sapi_portrait"));
        tap(maps, "monitored_page_back");
        assertTrue(top(maps) instanceof PersonalInfoPage);
        assertEquals(R.drawable.monitor_default_photo2, head(top(maps).getView(), "personal_icon"));

        tap(maps, "personal_add_fence_top");
        assertTrue(top(maps) instanceof GeofencePage);
        // no add before a circle is drawn
        assertEquals(View.GONE, find(top(maps).getView(), "geofence_add_btn").getVisibility());
        // the guide over the page goes at a tap
        tap(maps, "geo_fence_ivCourseBG");
        tap(maps, "geofence_draw");
        View canvas = find(top(maps).getView(), "customsearch_canvasview");
        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int i = 1; i <= 36; i++) {
            double angle = Math.PI * i / 18;
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                    (float) (160 + 100 * Math.sin(angle)), (float) (200 - 100 * Math.cos(angle)), 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 160, 100, 0));
        idle(2);
        // with the settings panel open, the add shows on the screen and a tap on its words adds
        assertTrue(find(top(maps).getView(), "geofence_foot").isShown());
        assertTrue(find(top(maps).getView(), "geofence_add_btn").getGlobalVisibleRect(new Rect()));
        ((EditText) find(top(maps).getView(), "geofence_name")).setText("家");
        // the trigger boxes show whole above the add: out unticked leaves enter only
        tapOn(withText(top(maps).getView(), "Geofence trigger out"));
        tapOn(withText(top(maps).getView(), "Geofence add"));

        assertTrue(top(maps) instanceof PersonalInfoPage);
        GEOFence added = fences().get(1);
        assertEquals("家", added.getName());
        assertTrue(added.getRadius() >= 200 && added.getRadius() <= 2000 && added.getRadius() % 10 == 0);
        assertEquals(0, added.getTrigger());
        assertEquals(24, added.getEtime());
        assertEquals(1, added.getOpen());
        ExpandableListView list = (ExpandableListView) find(top(maps).getView(), "geofence_list");
        assertEquals("家", text(list.getChildAt(1), "personal_title"));

        // the switch turns it off
        View fenceSwitch = find(list.getChildAt(1), "personal_fence_switch");
        fenceSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
        fenceSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 2, 2, 0));
        idle(2);
        assertEquals(0, fences().get(1).getOpen());

        // its menu changes the radius
        tapOn(find(list.getChildAt(1), "personal_title"));
        tapOn(withText(list, "Menu item edit"));
        assertEquals("修改地理围栏", text(top(maps).getView(), "monitored_page_title"));
        ((SeekBar) find(top(maps).getView(), "geofence_seekbar")).setProgress(655);
        tap(maps, "geofence_add_btn");
        assertEquals(650, fences().get(1).getRadius());
        assertEquals(0, fences().get(1).getOpen());

        // and removes it
        list = (ExpandableListView) find(top(maps).getView(), "geofence_list");
        tapOn(withText(list, "Menu item delete"));
        assertEquals(1, fences().size());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    private static int head(View page, String idName) {
        return shadowOf(((ImageView) find(page, idName)).getDrawable()).getCreatedFromResId();
    }

    private static List<GEOFence> fences() {
        return MonitorPlatformClient.getInstance().getPupilList().get(0).getFence();
    }
}
