package com.baidu.baidumaps.poi;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * POI search: a keyword typed on the search page, the results listed on the list page (the search's
 * spinner gone), shown on the map and one opened in detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiListTest {

    @Test
    public void aKeywordSearchListsThePoisThatHoldItAndOneOpensFromTheMap() {
        MapsActivity maps = startMap();
        tap(maps, "tv_searchbox_home_text");

        BasePage search = top(maps);
        assertEquals(PoiSearchPage.class, search.getClass());
        // the box names no city: the map's is searched, 北京, whose café is listed and not 上海's
        assertEquals(Arrays.asList("景山咖啡厅"), search(maps, search, "咖啡厅"));
        top(maps).goBack();
        idle();

        assertEquals(Arrays.asList("天安门", "天安门东"), search(maps, search, "天安门"));
        BasePage list = top(maps);

        // a row's "Map" is a way there: the route page opens with the place as its end
        tapOn(withText(list.getView(), "Map"));
        assertEquals(RouteSearchPage.class, top(maps).getClass());
        top(maps).goBack();
        idle();

        // the results on the map: swiping to the second centres the map on it, and its bar opens
        // the station's detail, searched by its uid
        tapOn(withText(list.getView(), "Topbar right map layout"));
        BasePage map = top(maps);
        assertEquals(PoiDetailMapPage.class, map.getClass());
        ViewPager pager = (ViewPager) map.getView().findViewById(R.id.poidetail_map_bottom);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle(1);
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(12958900, status.centerPtX, 0);
        assertEquals(4825700, status.centerPtY, 0);
        tapOn(pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_poidetail_itemtitle));
        BasePage detail = top(maps);
        assertEquals(BusStationDetailPage.class, detail.getClass());
        assertEquals("天安门东", ((TextView) detail.getView().findViewById(R.id.StationName)).getText().toString());
    }

    /** The names listed for the word searched on the search page, its spinner gone. */
    private static List<String> search(MapsActivity maps, BasePage search, String word) {
        ((EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText(word);
        tapOn(search.getView().findViewById(R.id.tv_searchbox_history_search));
        BasePage list = top(maps);
        assertEquals(PoiListPage.class, list.getClass());
        assertFalse(spinning());
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof PoiItem) {
                names.add(((PoiItem) rows.getAdapter().getItem(i)).name);
            }
        }
        return names;
    }
}
