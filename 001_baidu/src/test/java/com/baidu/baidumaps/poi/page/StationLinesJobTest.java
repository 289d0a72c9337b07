package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A station found by name lists the lines that stop there, and a line's row opens that line. */
@RunWith(RobolectricTestRunner.class)
public class StationLinesJobTest {

    @Test
    public void aStationListsItsLinesAndOneOpensItsStops() {
        MapsActivity maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("王府井");
        tap(maps, "tv_searchbox_history_search");
        ListView rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        tapOn(find(rows.getChildAt(first), "ItemTitle"));
        waitFor(1, () -> top(maps) instanceof BusStationDetailPage);

        ListView lines = (ListView) find(top(maps).getView(), "PassbySubwayline");
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("西单-王府井", text(lines.getAdapter().getView(1, null, lines), "buslineName"));
        tapOn(lines.getChildAt(1));
        waitFor(1, () -> top(maps) instanceof PoiLineDetailPage);
        assertEquals("1路(西单-王府井)", text(top(maps).getView(), "PoiLineName"));
    }
}
