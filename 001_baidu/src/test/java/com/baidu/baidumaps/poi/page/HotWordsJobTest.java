package com.baidu.baidumaps.poi.page;

import static com.baidu.baidumaps.Steps.find;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.search.PoiSearchConfig;
import com.baidu.baidumaps.common.search.SearchKeyConfig;
import com.baidu.baidumaps.subway.SubwayTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The search page's hot words: "more" opens the scenes page, and the subway word, which the engine
 * answers with a jump, opens the subway map of the city chosen; the clear button puts the keyboard away.
 */
@RunWith(RobolectricTestRunner.class)
public class HotWordsJobTest {

    @Test
    public void theHotWordsOpenMoreScenesAndTheSubway() throws Exception {
        MapsActivity maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        InputMethodManager keyboard = (InputMethodManager) maps.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("故宫");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        tap(maps, "iv_searchbox_search_clean");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // the engine's scenes begin with one whose five keywords are each too long for a narrow cell
        Path scenes = Paths.get(SearchKeyConfig.outputDirPath, "PoiSearchKey.dat");
        JSONObject config = new JSONObject(new String(Files.readAllBytes(scenes), StandardCharsets.UTF_8));
        JSONArray given = config.getJSONObject("styles").getJSONObject("style_default").getJSONArray("scene");
        JSONArray longFirst = new JSONArray().put(new JSONObject("{'primary':{'title':'餐馆','color':'orange'},"
                + "'secondary':['北京烤鸭店','四川火锅店','西式快餐店','日本料理店','韩国烤肉店']}"));
        for (int i = 0; i < given.length(); i++) {
            longFirst.put(given.get(i));
        }
        config.getJSONObject("styles").getJSONObject("style_default").put("scene", longFirst);
        Files.write(scenes, config.toString().getBytes(StandardCharsets.UTF_8));
        PoiSearchConfig.getInstance().loadFile(scenes.toString(), "poi_default");
        tapOn(withText(top(maps).getView(), "更多 >"));
        assertEquals(PoiScenesPage.class, top(maps).getClass());
        assertNotNull(withText(top(maps).getView(), "中餐"));
        assertNotNull(withText(top(maps).getView(), "北京烤鸭店"));
        assertNotNull(withText(top(maps).getView(), "韩国烤肉店"));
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
