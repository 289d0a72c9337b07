package com.baidu.baidumaps.openmap;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.events.ToolItem;
import com.baidu.baidumaps.openmap.page.OpenmapDetailMapPage;
import com.baidu.baidumaps.openmap.page.OpenmapListPage;
import com.baidu.baidumaps.openmap.standin.OpenMapServerStandIn;
import com.baidu.baidumaps.ugc.usercenter.page.MoreToolsPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Open maps, from the personal centre's more tools: the server's open maps are listed, and one opens
 * on the map with its places; a range lists those near the user, a search of the map's area those in it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMapJobTest {

    private MapsActivity maps;

    @Test
    public void anOpenMapFromTheListOpensOnTheMapWithItsPlaces() throws Exception {
        OpenMapServerStandIn server = OpenMapServerStandIn.start();
        try {
            // the user stands at 西单
            System.setProperty(LocationClient.FIX_PROPERTY, "39.72424,116.38573,25");
            maps = startMap();
            click(maps, "to_personal");
            // the personal centre's list dragged till more tools shows
            tapShown(find(top(maps).getView(), "more_tools"));
            ExpandableListView list = (ExpandableListView) top(maps).getView().findViewById(R.id.el_list);
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            // the open maps are the last group, under its title row, once the server has answered
            int group = rows.getGroupCount() - 1;
            waitFor(() -> rows.getChildrenCount(group) == 3);
            assertEquals(MoreToolsPage.class, top(maps).getClass());
            assertEquals("加油站", ((ToolItem) rows.getChild(group, 1)).getText());
            assertEquals("停车场", ((ToolItem) rows.getChild(group, 2)).getText());

            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
            // the list dragged till the row shows, then a finger on its words
            list.setSelection(flat);
            idle(1);
            tapOn(withText(list, "加油站"));
            waitFor(() -> top(maps) instanceof OpenmapDetailMapPage);
            idle(1);
            assertEquals(OpenmapDetailMapPage.class, top(maps).getClass());
            assertEquals("加油站", text(R.id.edittext_searchbox_search_input));
            assertEquals("1.长安街加油站", text(R.id.tv_setctionA));
            assertEquals("油价:7.9", text(R.id.tv_sectionB));
            // a tap on the marker of the place shown, the focus marker after the places' own, keeps it shown
            BaiduMapItemizedOverlay.getInstance().onTap(2);
            assertEquals("1.长安街加油站", text(R.id.tv_setctionA));
            // the list button's words open the list of its places
            tapOn(withText(top(maps).getView(), "Tv searchbox list layout"));
            assertEquals(OpenmapListPage.class, top(maps).getClass());
            ListView places = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
            assertEquals(2, places.getAdapter().getCount());
            // a range picked lists the places within it of the user: 西单's, not 长安街's 2.9 km away
            tapOn(find(top(maps).getView(), "spinner_distance"));
            tapOn(withText(top(maps).getView(), "1000米"));
            waitFor(() -> !spinning());
            assertEquals(1, places.getAdapter().getCount());
            assertEquals("1.西单加油站", text(R.id.layout_title));
            assertEquals("0m", text(R.id.ItemDistance));

            // back on the map, close on 西单's station: a search of the area shown lists it alone
            maps.onBackPressed();
            idle(1);
            tapOn(find(maps.getWindow().getDecorView(), "map_search"));
            waitFor(() -> !spinning());
            assertEquals("1.西单加油站", text(R.id.tv_setctionA));
        } finally {
            server.stop();
        }
    }

    private String text(int id) {
        return ((TextView) top(maps).getView().findViewById(id)).getText().toString();
    }
}
