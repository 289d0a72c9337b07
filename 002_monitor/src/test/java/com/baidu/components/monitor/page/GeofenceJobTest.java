package com.baidu.components.monitor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.model.GEOFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;

/**
 * A monitor's geofences: from the pupil on the main page to its details, where a fence is drawn
 * on the map and added, switched off, changed and removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeofenceJobTest {

    private MapsActivity maps;

    /** One test: the app and the component start once per process. */
    @Test
    public void aFenceDrawnOnTheMapIsAddedSwitchedOffChangedAndRemoved() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        ComponentDispatch.dispatchMonitor();
        idle();
        // the main page as the component opens it for a signed-in monitor
        PupilDataManager.getInstance().requestPupilList();
        MonitorEntity.navigateTo(MonitorEntity.comId, MonitorMainPage.class.getName(), null, null);
        idle();
        assertEquals("小明", text(find(top().getView(), "rgPupils"), "tvPupilNick"));

        // the selected pupil's bubble on the map opens its details
        ((MonitorMainPage) top()).onDetailClick();
        idle();
        assertTrue(top() instanceof PersonalInfoPage);
        assertEquals("小明详细信息", text(top().getView(), "personalinfo_page_title"));

        click(top().getView(), "personal_add_fence");
        assertTrue(top() instanceof GeofencePage);
        click(top().getView(), "geofence_draw");
        View canvas = find(top().getView(), "customsearch_canvasview");
        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int i = 1; i <= 36; i++) {
            double angle = Math.PI * i / 18;
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                    (float) (160 + 100 * Math.sin(angle)), (float) (200 - 100 * Math.cos(angle)), 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 160, 100, 0));
        idle();
        ((EditText) find(top().getView(), "geofence_name")).setText("家");
        click(top().getView(), "geofence_add_btn");

        assertTrue(top() instanceof PersonalInfoPage);
        GEOFence added = fences().get(1);
        assertEquals("家", added.getName());
        assertTrue(added.getRadius() >= 200 && added.getRadius() <= 2000 && added.getRadius() % 10 == 0);
        assertEquals(2, added.getTrigger());
        assertEquals(24, added.getEtime());
        assertEquals(1, added.getOpen());
        ExpandableListView list = (ExpandableListView) find(top().getView(), "geofence_list");
        assertEquals("家", text(list.getChildAt(1), "personal_title"));

        // the switch turns it off
        View fenceSwitch = find(list.getChildAt(1), "personal_fence_switch");
        fenceSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
        fenceSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
        assertEquals(0, fences().get(1).getOpen());

        // its menu changes the radius
        click(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), "menu_item_edit");
        assertEquals("修改地理围栏", text(top().getView(), "monitored_page_title"));
        ((SeekBar) find(top().getView(), "geofence_seekbar")).setProgress(655);
        click(top().getView(), "geofence_add_btn");
        assertEquals(650, fences().get(1).getRadius());
        assertEquals(0, fences().get(1).getOpen());

        // and removes it
        list = (ExpandableListView) find(top().getView(), "geofence_list");
        click(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), "menu_item_delete");
        assertEquals(1, fences().size());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    private static List<GEOFence> fences() {
        return MonitorPlatformClient.getInstance().getPupilList().get(0).getFence();
    }

    private Fragment top() {
        return (Fragment) maps.getPageStack().peek();
    }

    /** Two seconds on the main looper, with time for the polling thread to post */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void click(View root, String id) throws InterruptedException {
        find(root, id).performClick();
        idle();
    }
}
