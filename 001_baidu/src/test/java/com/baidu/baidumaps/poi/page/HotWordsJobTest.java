package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.spinning;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.subway.SubwayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search page's hot words: "more" opens the scenes page, and the subway word, which the engine
 * answers with a jump, opens the subway map of the city chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class HotWordsJobTest {

    @Test
    public void theHotWordsOpenMoreScenesAndTheSubway() {
        MapsActivity maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        tapOn(withText(top(maps).getView(), "更多 >"));
        assertEquals(PoiScenesPage.class, top(maps).getClass());
        assertNotNull(withText(top(maps).getView(), "中餐"));
        top(maps).goBack();
        idle(1);

        // no city is located yet: the subway module's cities are offered
        tapOn(withText(top(maps).getView(), "地铁"));
        // the jump ends the search: its spinner is gone
        assertFalse(spinning());
        ListView cities = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        tapOn(cities.getChildAt(0));
        assertEquals("北京地铁图", text(next(SubwayTask.class).getWindow().getDecorView(), "title"));
    }
}
