package com.baidu.baidumaps.nearby;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.listed;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Nearby: the search page shows the hot words of the user's city; a search from there looks around the user's position,
 * one from a station's page around the station, and a range picked there is measured from the station.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    private MapsActivity maps;

    @Test
    public void aSearchFromNearbyListsThePlacesAroundMeWithTheirDistance() {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        maps = startMap();
        click(maps, "location");
        click(maps, "nearby");
        assertEquals(NearbyPage.class, top(maps).getClass());
        click(top(maps).getView(), "title_btn_right");
        assertEquals(PoiSearchPage.class, top(maps).getClass());
        // the hot words of the city I'm in, not the default ones
        assertNotNull(withText(top(maps).getView(), "故宫"));
        assertNull(withText(top(maps).getView(), "美食"));
        ((EditText) top(maps).getView().findViewById(R.id.edittext_searchbox_search_input)).setText("天安门");
        click(top(maps).getView(), "tv_searchbox_history_search");

        assertEquals(PoiListPage.class, top(maps).getClass());
        ListView rows = ((PullToRefreshListView) top(maps).getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("天安门", ((TextView) first.findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals("7米", ((TextView) first.findViewById(R.id.ItemDistance)).getText().toString());

        // around the station 王府井, 2.6 km from me, a range is measured from the station
        home(maps);
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("王府井");
        tap(maps, "tv_searchbox_history_search");
        rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        tapOn(find(rows.getChildAt(rows.getHeaderViewsCount()), "ItemTitle"));
        waitFor(1, () -> top(maps) instanceof BusStationDetailPage);
        tap(maps, "ButtonSearchAround");
        assertEquals(NearbyPage.class, top(maps).getClass());
        click(top(maps).getView(), "text_searchbox_search");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("博物院");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(Arrays.asList("故宫博物院", "胡同博物院"), listed(top(maps)));

        // 2000米 keeps 胡同博物院, 1.3 km from the station, and leaves 故宫博物院, 2.9 km from it
        tap(maps, "spinner_distance");
        tapOn(withText(top(maps).getView(), "2000米"));
        assertEquals(Arrays.asList("胡同博物院"), listed(top(maps)));
    }
}
