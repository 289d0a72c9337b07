package com.baidu.baidumaps.openmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.events.ToolItem;
import com.baidu.baidumaps.openmap.page.OpenmapDetailMapPage;
import com.baidu.baidumaps.openmap.standin.OpenMapServerStandIn;
import com.baidu.baidumaps.ugc.usercenter.page.MoreToolsPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** Open maps, from the personal centre's more tools: the server's open maps are listed, and one opens on the map with its places. */
@RunWith(RobolectricTestRunner.class)
public class OpenMapJobTest {

    private MapsActivity maps;

    @Test
    public void anOpenMapFromTheListOpensOnTheMapWithItsPlaces() throws Exception {
        OpenMapServerStandIn server = OpenMapServerStandIn.start();
        try {
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
            maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            idle();
            View root = maps.getWindow().getDecorView();
            root.findViewById(R.id.to_personal).performClick();
            idle();
            root.findViewById(R.id.more_tools).performClick();
            idle();
            ExpandableListView list = (ExpandableListView) top().getView().findViewById(R.id.el_list);
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            // the open maps are the last group, under its title row, once the server has answered
            int group = rows.getGroupCount() - 1;
            for (int i = 0; i < 500 && rows.getChildrenCount(group) < 3; i++) {
                pause();
            }
            assertEquals(MoreToolsPage.class, top().getClass());
            assertEquals("加油站", ((ToolItem) rows.getChild(group, 1)).getText());
            assertEquals("停车场", ((ToolItem) rows.getChild(group, 2)).getText());

            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
            list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
            for (int i = 0; i < 500 && !(top() instanceof OpenmapDetailMapPage); i++) {
                pause();
            }
            idle();
            assertEquals(OpenmapDetailMapPage.class, top().getClass());
            assertEquals("加油站", text(R.id.edittext_searchbox_search_input));
            assertEquals("1.长安街加油站", text(R.id.tv_setctionA));
            assertEquals("油价:7.9", text(R.id.tv_sectionB));
        } finally {
            server.stop();
        }
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private BasePage top() {
        return (BasePage) maps.getPageStack().peek();
    }

    private static void pause() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
