package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.standin.ComponentServerStandIn;
import com.baidu.components.monitor.page.GuideScreenPage;
import com.baidu.components.monitor.page.MonitoredPage;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Component updates, from the personal centre's components management: the server lists a newer
 * monitor package, the monitor's row and page offer the update, and the update downloads and
 * installs it, after which the monitor is of the new version, no update is offered and the monitor,
 * opened before the update, opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentUpdateJobTest {

    private MapsActivity maps;

    @Test
    public void aNewerMonitorPackageIsDownloadedAndInstalled() throws Exception {
        ComponentServerStandIn server = ComponentServerStandIn.start();
        try {
            maps = startMap();
            tap(maps, "to_personal");
            // the monitor opened once before the update
            tapShown(find(top(maps).getView(), "monitor_location"));
            waitFor(() -> top(maps) instanceof GuideScreenPage);
            maps.onBackPressed();
            idle();
            // the tools card's components management item, once the list is scrolled to it
            ExpandableListView tools = (ExpandableListView) find(top(maps).getView(), "el_list");
            tools.setSelectedChild(1, 3, true);
            idle(1);
            tapOn(withText(tools, "Component management"));
            assertEquals(ComponentsManagementPage.class, top(maps).getClass());
            View monitor = waitFor(this::monitorRow);
            assertEquals(View.VISIBLE, find(monitor, "iv_listitem_singleline_redpoint").getVisibility());

            tapOn(find(monitor, "tv_listitem_singleline_text"));
            assertEquals(ComponentDetailPage.class, top(maps).getClass());
            assertEquals(View.VISIBLE, find(top(maps).getView(), "component_update_btn").getVisibility());
            tap(maps, "component_update_btn");
            waitFor(() -> "更新完成！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, find(top(maps).getView(), "component_update_btn").getVisibility());
            assertEquals("1.1.0", ComponentManager.getComponentManager().queryComponent("monitor").version);

            // after it the user centre's entry, the list back at its top, opens the monitor again
            maps.onBackPressed();
            maps.onBackPressed();
            idle();
            ((ExpandableListView) find(top(maps).getView(), "el_list")).setSelection(0);
            tapShown(find(top(maps).getView(), "monitor_location"));
            waitFor(() -> top(maps) instanceof MonitoredPage);
        } finally {
            server.stop();
        }
    }

    /** The monitor's row in the list once the server's list is there. */
    private View monitorRow() {
        ExpandableListView list = (ExpandableListView) find(top(maps).getView(), "el_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View name = find(row, "tv_listitem_singleline_text");
            if (name != null && "位置监护".equals(text(row, "tv_listitem_singleline_text"))
                    && find(row, "iv_listitem_singleline_redpoint").getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        return null;
    }
}
