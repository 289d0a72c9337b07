package com.baidu.baidumaps.nearby;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.subway.SubwayTask;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby: the category grid shows the nearby config that the engine leaves, and its cells lead on or search. */
@RunWith(RobolectricTestRunner.class)
public class NearbyGridJobTest {

    @Test
    public void theGridShowsTheConfiguredCategoriesAndItsSubwayCellOpensTheSubwayMapOfMyCity() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        click(maps, "location");
        idle(1);
        // the city of the fix comes from a reverse geocode parsed on a worker thread
        waitFor(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131);
        click(maps, "nearby");
        idle(1);
        BasePage page = top(maps);
        assertEquals(NearbyPage.class, page.getClass());

        GridView grid = (GridView) page.getView().findViewById(R.id.grid_content);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.append(((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText()).append(' ');
        }
        assertEquals("美食 酒店 团购 地铁图 公交站 银行 超市 景点 ", cells.toString());

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(131, started(SubwayTask.class).getBundleExtra("com.baidu.BaiduMap.SEARCH_BUNDLE").getInt("CityId"));

        // back on the nearby page, the cell just used heads the recently used row
        maps.onBackPressed();
        idle(1);
        click(maps, "nearby");
        idle(1);
        View recent = top(maps).getView().findViewById(R.id.nearby_recentlyused_tablelayout);
        assertEquals("地铁图", ((TextView) recent.findViewById(R.id.table_row_btn2)).getText().toString());

        // a category with nothing around: the search ends with its message, the spinner gone
        grid = (GridView) top(maps).getView().findViewById(R.id.grid_content);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(1);
        assertEquals("未搜索到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(spinning());
    }
}
