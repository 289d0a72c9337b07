package com.baidu.components.monitor.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.model.GEOFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A monitor's geofences: from the pupil on the main page to its details, where a fence is drawn
 * on the map and added, switched off, changed and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobTest {

    private MapsActivity maps;

    /** One test: the app and the component start once per process. */
    @Test
    public void aFenceDrawnOnTheMapIsAddedSwitchedOffChangedAndRemoved() throws Exception {
        maps = startMap();
        ComponentDispatch.dispatchMonitor();
        waitFor(() -> top(maps) instanceof MonitorBasePage);
        idle(2);
        // the main page as the component opens it for a signed-in monitor
        PupilDataManager.getInstance().requestPupilList();
        MonitorEntity.navigateTo(MonitorEntity.comId, MonitorMainPage.class.getName(), null, null);
        waitFor(() -> top(maps) instanceof MonitorMainPage);
        idle(2);
        assertEquals("小明", text(find(top(maps).getView(), "rgPupils"), "tvPupilNick"));

        // the selected pupil's bubble on the map opens its details
        ((MonitorMainPage) top(maps)).onDetailClick();
        idle(2);
        assertTrue(top(maps) instanceof PersonalInfoPage);
        assertEquals("小明详细信息", text(top(maps).getView(), "personalinfo_page_title"));

        tap(maps, "personal_add_fence");
        assertTrue(top(maps) instanceof GeofencePage);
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
        ((EditText) find(top(maps).getView(), "geofence_name")).setText("家");
        tap(maps, "geofence_add_btn");

        assertTrue(top(maps) instanceof PersonalInfoPage);
        GEOFence added = fences().get(1);
        assertEquals("家", added.getName());
        assertTrue(added.getRadius() >= 200 && added.getRadius() <= 2000 && added.getRadius() % 10 == 0);
        assertEquals(2, added.getTrigger());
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
        find(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), "menu_item_edit").performClick();
        idle(2);
        assertEquals("修改地理围栏", text(top(maps).getView(), "monitored_page_title"));
        ((SeekBar) find(top(maps).getView(), "geofence_seekbar")).setProgress(655);
        tap(maps, "geofence_add_btn");
        assertEquals(650, fences().get(1).getRadius());
        assertEquals(0, fences().get(1).getOpen());

        // and removes it
        list = (ExpandableListView) find(top(maps).getView(), "geofence_list");
        find(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), "menu_item_delete").performClick();
        idle(2);
        assertEquals(1, fences().size());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    private static List<GEOFence> fences() {
        return MonitorPlatformClient.getInstance().getPupilList().get(0).getFence();
    }
}
