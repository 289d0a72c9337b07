package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.map.BusLineOverlay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bus lines: a line found by its name, its stations listed with the one nearest me marked, and the
 * line drawn on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BusLineJobTest {

    private MapsActivity maps;

    @Test
    public void aLineFoundByNameListsItsStationsAndIsDrawnOnTheMap() throws Exception {
        // the user stands by 天安门东, the line's middle station
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7226,116.4115,25");
        maps = startMap();
        // the search box opens the search page
        tap(maps, "tv_searchbox_home_text");
        assertEquals(PoiSearchPage.class, top(maps).getClass());
        ((EditText) top(maps).getView().findViewById(R.id.edittext_searchbox_search_input)).setText("1路");
        tap(maps, "tv_searchbox_history_search");

        // the line's row starts the line's detail search
        ListView rows = ((PullToRefreshListView) top(maps).getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        int first = rows.getHeaderViewsCount();
        tapOn(find(rows.getChildAt(first), "ItemTitle"));
        assertEquals(PoiLineDetailPage.class, top(maps).getClass());
        assertEquals("1路(西单-王府井)", text(R.id.PoiLineName));
        assertEquals("票价：  2.00元 |月票信息：允许月票", text(R.id.bussubwayprice));
        ListView stations = (ListView) top(maps).getView().findViewById(R.id.PassbySubwayline);
        assertEquals(3, stations.getAdapter().getCount());
        assertEquals("天安门东(离我最近)", ((TextView) find(stations.getChildAt(1), "TextView01")).getText().toString());
        assertEquals("王府井", ((TextView) find(stations.getChildAt(2), "TextView01")).getText().toString());

        // a station's row shows that station on the map
        tapOn(find(stations.getChildAt(2), "TextView01"));
        waitFor(() -> top(maps) instanceof BusLineMapPage);
        assertEquals("王府井", text(R.id.tv_poidetail_itemtitle));
        top(maps).goBack();
        idle();

        tapOn(top(maps).getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout));
        assertEquals(BusLineMapPage.class, top(maps).getClass());
        assertEquals("西单", text(R.id.fromstation));
        assertEquals("王府井", text(R.id.tostation));
        BusLineOverlay overlay = (BusLineOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(BusLineOverlay.class);
        assertTrue(overlay.IsOverlayShow());
        assertEquals("line-1", new JSONObject(overlay.getData()).getJSONArray("details")
                .getJSONObject(0).getString("uid"));

        // the card's line detail is the page below it; a station of it on the map, the station's
        // detail, and back there: the line map again
        tapOn(withText(top(maps).getView(), "Busline detail"));
        assertEquals(PoiLineDetailPage.class, top(maps).getClass());
        tapOn(find(((ListView) top(maps).getView().findViewById(R.id.PassbySubwayline)).getChildAt(2), "TextView01"));
        waitFor(() -> top(maps) instanceof BusLineMapPage);
        tapOn(withText(top(maps).getView(), "Poidetail showmap"));
        waitFor(() -> top(maps) instanceof BusStationDetailPage);
        maps.onBackPressed();
        idle(2);
        assertEquals(BusLineMapPage.class, top(maps).getClass());
        // back from the line's detail goes on to the search results
        maps.onBackPressed();
        idle();
        maps.onBackPressed();
        idle();
        assertEquals(PoiListPage.class, top(maps).getClass());
    }

    private String text(int id) {
        return ((TextView) top(maps).getView().findViewById(id)).getText().toString();
    }
}
