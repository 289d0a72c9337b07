package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A result list's order filter, from the engine's list filters: nearest first searches again and lists the nearest first. */
@RunWith(RobolectricTestRunner.class)
public class ResultFilterJobTest {

    private MapsActivity maps;

    @Test
    public void theListOrderedByDistancePutsTheNearestFirst() {
        // the user stands at 天安门东
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7225,116.4118,25");
        maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("天安门");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(Arrays.asList("天安门", "天安门东"), names());

        tap(maps, "spinner_order");
        ListView orders = first(find(top(maps).getView(), "order_select_menu"), ListView.class);
        assertEquals(2, orders.getAdapter().getCount());
        orders.performItemClick(orders.getChildAt(1), 1, 1);
        idle(2);
        assertEquals("离我最近 1", text(top(maps).getView(), "spinner_order"));
        assertEquals(Arrays.asList("天安门东", "天安门"), names());
    }

    private List<String> names() {
        ListView rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof PoiItem) {
                names.add(((PoiItem) rows.getAdapter().getItem(i)).name);
            }
        }
        return names;
    }
}
