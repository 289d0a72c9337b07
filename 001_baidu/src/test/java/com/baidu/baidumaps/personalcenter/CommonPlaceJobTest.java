package com.baidu.baidumaps.personalcenter;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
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
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutPoiSearchPage;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home and company: set from the route page by a search of the personal-centre engine, they keep
 * the found place's point, and the way home is planned to that point.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPlaceJobTest {

    private MapsActivity maps;

    @Test
    public void homeAndCompanySavedBySearchAreRoutedToByTheirPoint() {
        // the user stands at 天安门
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        maps = startMap();
        tap(maps, "route");
        hotkey(1);
        // a keyword that finds a bus line alone finds no place to set
        tapOn(find(first(top(maps).getView(), ListView.class).getChildAt(0), "title"));
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("1路");
        tap(maps, "tv_searchbox_list");
        idle(1);
        assertEquals(ShortcutPoiSearchPage.class, top(maps).getClass());
        ShadowDialog.getLatestDialog().dismiss();
        top(maps).goBack();
        idle(1);
        save(maps, 0, "西单");
        save(maps, 1, "天安门东");
        assertEquals("西单", text(rows().getChildAt(0), "address"));
        assertEquals("天安门东", text(rows().getChildAt(1), "address"));

        // back on the route page, by car, the way home
        top(maps).goBack();
        idle(2);
        tap(maps, "iv_topbar_middle_car");
        hotkey(1);
        assertEquals(RouteResultDetailMapPage.class, top(maps).getClass());
        RouteSearchParam route = RouteSearchModel.getInstance().getRouteSearchParam();
        assertEquals(new Point(12956000, 4825950), route.mEndNode.pt);
        assertEquals(1, route.mEndNode.type);
    }

    /** Taps the route page's shortcut row. */
    private void hotkey(int position) {
        ListView list = (ListView) find(top(maps).getView(), "ListView_navsearch_hotkey");
        tapOn(find(list.getChildAt(position), "tv_route_suggenstion_item"));
    }

    /** The common place of that row of the shortcut settings (a tap on its title), set to the one place the keyword finds. */
    public static void save(MapsActivity maps, int row, String keyword) {
        tapOn(find(first(top(maps).getView(), ListView.class).getChildAt(row), "title"));
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText(keyword);
        tap(maps, "tv_searchbox_list");
        // the search runs off the main thread; the settings page is back once the place is set
        waitFor(1, () -> top(maps) instanceof ShortcutSettingPage);
    }

    private ListView rows() {
        return first(top(maps).getView(), ListView.class);
    }
}
