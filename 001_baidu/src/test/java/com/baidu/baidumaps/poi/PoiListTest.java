package com.baidu.baidumaps.poi;

import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.listed;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.swipe;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * POI search: a keyword typed on the search page, the results listed on the list page (the search's
 * spinner gone), shown on the map and one opened in detail; a longer list paged on by a pull at its end
 * or by the next button below it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiListTest {

    @Test
    public void aKeywordSearchListsThePoisThatHoldItAndOneOpensFromTheMap() throws Exception {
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

        // twelve shops, more than a page: the list pulled up at its end shows the next page from
        // its first row, whose name opens it
        JSONArray pois = ShadowJNISearchEngine.data().getJSONArray("pois");
        for (int i = 1; i <= 12; i++) {
            pois.put(new JSONObject().put("city", 131).put("1 name", "书店" + i).put("2 uid", "shop-" + i)
                    .put("3 geo", (12960000 + i * 100) + ",4826000").put("5 poiType", 0).put("7 addr", "北京市东城区"));
        }
        home(maps);
        tap(maps, "tv_searchbox_home_text");
        assertEquals(10, search(maps, top(maps), "书店").size());
        View rows = top(maps).getView().findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < 20 && withText(rows, "书店11") == null; i++) {
            swipe(rows, -200);
        }
        tapOn(withText(rows, "书店11"));
        assertEquals(PoiPlaceDetailPage.class, top(maps).getClass());

        // searched again: the first page's end shows its number and the next button, whose tap
        // lists the last two
        home(maps);
        tap(maps, "tv_searchbox_home_text");
        assertEquals(10, search(maps, top(maps), "书店").size());
        rows = top(maps).getView().findViewById(R.id.pull_refresh_list);
        View label = null;
        for (int i = 0; i < 20 && (label = withText(rows, "第1页")) == null; i++) {
            swipe(rows, -200);
        }
        assertNotNull("no page number at the list's end", label);
        tapShown(((View) label.getParent()).findViewById(R.id.BtnNextPage));
        assertEquals(Arrays.asList("书店11", "书店12"), listed(top(maps)));

        // three museums, the last two marked: the first page lists those alone, and the first
        // one's page is its own
        for (int i = 1; i <= 3; i++) {
            pois.put(new JSONObject().put("city", 131).put("1 name", "博物馆" + i).put("2 uid", "museum-" + i)
                    .put("3 geo", (12961000 + i * 100) + ",4826000").put("5 poiType", 0)
                    .put("7 addr", "北京市东城区").put("12 accFlag", i > 1 ? 1 : 0));
        }
        home(maps);
        tap(maps, "tv_searchbox_home_text");
        assertEquals(Arrays.asList("博物馆2", "博物馆3"), search(maps, top(maps), "博物馆"));
        tapOn(withText(top(maps).getView(), "博物馆2"));
        assertEquals(PoiPlaceDetailPage.class, top(maps).getClass());
        WebView page = first(top(maps).getView(), WebView.class);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"uid\":\"museum-2\""));
    }

    /** The names listed for the word searched on the search page, its spinner gone. */
    private static List<String> search(MapsActivity maps, BasePage search, String word) {
        ((EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText(word);
        tapOn(search.getView().findViewById(R.id.tv_searchbox_history_search));
        BasePage list = top(maps);
        assertEquals(PoiListPage.class, list.getClass());
        assertFalse(spinning());
        return listed(list);
    }
}
