package com.baidu.map.components.radar;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.openLink;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.components.radar.standin.RadarServerStandIn;
import com.baidu.entity.pb.PoiResult;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The radar, from the user centre's tools: it locates the device, asks for its city and how many
 * places of each kind lie around, and shows each kind's count; a kind tapped is searched on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarJobTest {

    /** One test: the app starts once per process. */
    @Test
    public void theRadarCountsThePlacesOfEachKindAroundTheDevice() throws Exception {
        // by 天安门, in the map units the stand-ins project to, so that its places are around
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        RadarServerStandIn server = RadarServerStandIn.start();
        try {
            MapsActivity maps = startMap();
            click(maps, "to_personal");
            // the tools card's second item, once the list is scrolled to it
            ExpandableListView tools = (ExpandableListView) find(top(maps).getView(), "el_list");
            tools.setSelectedChild(1, 1, true);
            idle(1);
            tapOn(withText(tools, "User radar"));
            Activity activity = next(MainActivity.class);

            View root = activity.getWindow().getDecorView();
            ViewGroup kinds = (ViewGroup) find(root, "layout_cats_line1");
            ViewGroup more = (ViewGroup) find(root, "layout_cats_line2");
            // the server answers on its own thread; the kinds then show one by one as the clock
            // moves, the bath last
            waitFor(1, () -> text(more.getChildAt(4), "textview_count").length() > 0);
            // each kind's places within 500 of the device: 长安面馆 300 away, not 长安饭店 1.4 km away
            assertEquals("1", text(kinds.getChildAt(0), "textview_count"));
            assertEquals("美食", text(kinds.getChildAt(0), "textview_name"));
            assertEquals("酒店", text(kinds.getChildAt(1), "textview_name"));
            assertEquals("", text(kinds.getChildAt(1), "textview_count"));
            // the cinema and the bath each show their own count
            assertEquals("", text(kinds.getChildAt(3), "textview_count"));
            assertEquals("洗浴", text(more.getChildAt(4), "textview_name"));
            assertEquals("1", text(more.getChildAt(4), "textview_count"));

            // a kind with nothing around (团购) leaves the map's search page on top with its word;
            // a second kind then searches there anew and lists its places
            search(maps, kinds.getChildAt(4), PoiSearchPage.class);
            waitFor(1, () -> "未搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
            Thread.sleep(3000); // the radar takes a tap within three seconds (of the wall clock) as too fast
            search(maps, kinds.getChildAt(0), PoiListPage.class);
            PoiResult found = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.PoiList);
            assertEquals("长安面馆", found.getContents(0).getName());
        } finally {
            server.stop();
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** Taps the kind on the radar; the map takes the search link it opens, until that page is on top. */
    private static void search(MapsActivity maps, View kind, Class<?> page) {
        tapOn(kind);
        openLink(maps, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString(), page);
    }
}
