package com.baidu.baidumaps.openmap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.openmap.model.StyleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An open map's style template decides how each of its items reads in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenMapDataParserTest {

    private static final String STYLE = "{\"map\":{"
            + "\"A\":{\"name\":\"title\",\"key\":\"shop\"},"
            + "\"B\":{\"name\":\"人均\",\"key\":\"price\"},"
            + "\"C\":{\"key\":\"traffic\"},"
            + "\"D\":{\"name\":\"地址\",\"key\":\"addr\"}},"
            + "\"bar\":{\"phone\":\"tel\",\"path\":\"1\"}}";

    @Test
    public void anItemReadsItsFieldsThroughTheStyle() {
        StyleType style = OpenMapDataParser.parseStyleTemplate(STYLE);
        OpenmapItem item = OpenMapDataParser.parseItem(style,
                "{\"shop\":\"Park\",\"price\":\"30\",\"traffic\":\"jam\",\"addr\":\"Main St\","
                        + "\"tel\":\"123\",\"distance\":\"2340\",\"location\":[12958160,4825947]}", 3);
        assertEquals("3.Park", item.title);
        assertEquals("Park", item.name);
        assertEquals("人均:30", item.firstInfo);
        assertEquals("jam", item.secondInfo);
        assertEquals("地址:Main St", item.thirdInfo);
        assertEquals("123", item.tel);
        assertTrue(item.showBar);
        assertEquals("2.3km", item.distance);
        assertEquals(12958160, item.location.longitude, 0);
    }

    @Test
    public void anItemWithoutCoordinatesHasNoLocationAndBadDataNoItem() {
        StyleType style = OpenMapDataParser.parseStyleTemplate(STYLE);
        assertNull(OpenMapDataParser.parseItem(style, "{\"shop\":\"Park\"}", 1).location);
        assertNull(OpenMapDataParser.parseItem(style, "not json", 1));
        assertNull(OpenMapDataParser.parseStyleTemplate("not json"));
    }
}
