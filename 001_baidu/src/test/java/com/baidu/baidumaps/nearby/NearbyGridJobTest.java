package com.baidu.baidumaps.nearby;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.poi.movie.standin.MovieServerStandIn;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.subway.SubwayTask;
import com.baidu.baidumaps.ugc.usercenter.page.ListRecommendPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby: the category grid shows the nearby config that the engine leaves, and its cells lead on
 * or search; the scene list's movies and recommendations open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyGridJobTest {

    @Test
    public void theGridShowsTheConfiguredCategoriesAndItsSubwayCellOpensTheSubwayMapOfMyCity() throws Exception {
        MovieServerStandIn.start();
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

        tapOn(grid.getChildAt(3));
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
        tapOn(grid.getChildAt(5));
        assertEquals("未搜索到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(spinning());

        // the leisure row: the films showing in my city, then the recommended theme maps of my city
        tapScene(maps, "看电影");
        assertEquals(HotMoviePage.class, top(maps).getClass());
        ListView films = (ListView) find(top(maps).getView(), "movie_list");
        waitFor(() -> films.getCount() == 2);
        View row = films.getChildAt(1);
        assertEquals("长城之约", text(row, "movie_title_one"));
        assertEquals("胡同里的猫", text(row, "movie_title_two"));
        // a film's seats: the cinemas around me
        click(row, "select_seat_btn_one");
        waitFor(() -> top(maps) instanceof PoiListPage);
        ListView cinemas = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        assertEquals("东城电影院", text(cinemas.getChildAt(cinemas.getHeaderViewsCount()), "ItemTitle"));
        maps.onBackPressed();
        idle(1);
        assertEquals(HotMoviePage.class, top(maps).getClass());
        maps.onBackPressed();
        idle(1);
        tapScene(maps, "榜单推荐");
        assertEquals(ListRecommendPage.class, top(maps).getClass());
        ListView themes = first(top(maps).getView(), ListView.class);
        waitFor(() -> themes.getCount() == 2);
        assertEquals("景山下的咖啡", ((TextView) themes.getAdapter().getView(0, null, themes)).getText().toString());
        tapOn(themes.getChildAt(0));
        ListView places = (ListView) find(top(maps).getView(), "list");
        waitFor(() -> places.getCount() == places.getHeaderViewsCount() + 2);
        assertEquals("故宫博物院", ((PoiItem) places.getItemAtPosition(places.getHeaderViewsCount() + 1)).name);
    }

    /** Taps the button of a scene's keyword, down the scene list. */
    private static void tapScene(MapsActivity maps, String keyword) {
        ListView scenes = first(top(maps).getView(), ListView.class);
        for (int i = 0; i < scenes.getCount() && withText(scenes, keyword) == null; i++) {
            scenes.setSelection(i);
            idle();
        }
        tapOn(withText(scenes, keyword));
    }
}
