package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.listed;
import static com.baidu.baidumaps.Steps.openLink;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.place.widget.PoilistTypeSelectMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A result list's filters, from the engine's list filters: nearest first searches again and lists
 * the nearest first; a business circle of the city lists its places; a kind lists its places (on
 * a nearby list with no range, those around me); a range around me keeps the places within it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultFilterJobTest {

    private MapsActivity maps;

    @Test
    public void theFiltersOrderTheListAndKeepAKindsPlacesOrTheNearerOnes() {
        // the user stands at 天安门东
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7225,116.4118,25");
        maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("天安门");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(Arrays.asList("天安门", "天安门东"), listed(top(maps)));

        tap(maps, "spinner_order");
        ListView orders = first(find(top(maps).getView(), "order_select_menu"), ListView.class);
        assertEquals(2, orders.getAdapter().getCount());
        tapOn(orders.getChildAt(1));
        assertEquals("离我最近 1", text(top(maps).getView(), "spinner_order"));
        assertEquals(Arrays.asList("天安门东", "天安门"), listed(top(maps)));

        // the city's business circles: 东城区, 天安门 keeps that circle's places
        tap(maps, "spinner_distance");
        choose(0, 0);
        assertEquals(Arrays.asList("天安门"), listed(top(maps)));

        // the kind 咖啡厅 lists the circle's cafés
        tap(maps, "spinner_type");
        choose(1, 0);
        assertEquals(Arrays.asList("景山咖啡厅"), listed(top(maps)));

        // searched from the nearby page, 500米 keeps the places within 500 of me
        home(maps);
        click(maps, "location");
        click(maps, "nearby");
        click(top(maps).getView(), "title_btn_right");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("天安门");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(Arrays.asList("天安门", "天安门东"), listed(top(maps)));
        tap(maps, "spinner_distance");
        choose(0, 1);
        assertEquals(Arrays.asList("天安门东"), listed(top(maps)));
        // back to no range there, a kind lists its places around me, not only those in the map's view
        tap(maps, "spinner_distance");
        choose(0, 0);
        tap(maps, "spinner_type");
        choose(2, 0);
        assertEquals(Arrays.asList("故宫博物院", "胡同博物院"), listed(top(maps)));

        // the link's list around me, no range: a kind lists its places there; 2000米 keeps those within 2000
        openLink(maps, "baidumap://map/place/nearby?query=天安门", PoiListPage.class);
        tap(maps, "spinner_type");
        choose(2, 0);
        assertEquals(Arrays.asList("故宫博物院", "胡同博物院"), listed(top(maps)));
        tap(maps, "spinner_distance");
        choose(0, 3);
        assertEquals(Arrays.asList("故宫博物院"), listed(top(maps)));
    }

    /** In the menu opened last, the left row, then the right row. */
    private void choose(int group, int row) {
        ViewGroup menus = (ViewGroup) find(top(maps).getView(), "poilist_container");
        PoilistTypeSelectMenu menu = first(menus.getChildAt(menus.getChildCount() - 1), PoilistTypeSelectMenu.class);
        tapOn(menu.mLeftlView.getChildAt(group));
        tapOn(menu.mRightlView.getChildAt(row));
    }
}
