package com.baidu.baidumaps.mylocation.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My location's page: a kind of place searched around where I am, wherever that is each time. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationNearbyJobTest {

    private MapsActivity maps;

    @Test
    public void theCafesListedAreThoseAroundWhereIAmEachTime() {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        maps = startMap();
        // a touch in the middle of the map, away from its buttons, stops it following me, so the
        // locate button marks my location
        Steps.touchMap(maps);
        assertEquals("景山咖啡厅", firstCafe());
        // back on my location's page, its food tab's 中餐: the place of that kind around
        maps.onBackPressed();
        idle(1);
        assertEquals("长安面馆", first("btn_cater", "btnMyDetailMore1"));

        // back on the map, then at the Bund in Shanghai: the cafés there
        maps.onBackPressed();
        idle(1);
        maps.onBackPressed();
        idle(1);
        System.setProperty(LocationClient.FIX_PROPERTY, "31.0735,121.4935,25");
        idle(2);
        assertEquals("黄浦咖啡厅", firstCafe());
    }

    /** My location's page, its fun tab's café button: the first place the list shows. */
    private String firstCafe() {
        click(maps, "location");
        idle(1);
        click(maps, "rl_content");
        return first("btn_music", "btnMyDetailMore3");
    }

    /** My location's page, that tab's button: the first place the list shows. */
    private String first(String tab, String button) {
        click(maps, tab);
        click(maps, button);
        idle(1);
        assertEquals(PoiListPage.class, top(maps).getClass());
        ListView rows = ((PullToRefreshListView) top(maps).getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        return ((TextView) first.findViewById(R.id.ItemTitle)).getText().toString();
    }
}
