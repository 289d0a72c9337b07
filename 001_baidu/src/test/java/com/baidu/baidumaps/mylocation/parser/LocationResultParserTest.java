package com.baidu.baidumaps.mylocation.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.baidumaps.mylocation.model.LocationResponse;
import com.baidu.baidumaps.mylocation.model.PoiItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The places around my location, by category, as the my-location page lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationResultParserTest {

    @Test
    public void thePlacesAroundComeByCategoryWithTheirDetails() throws Exception {
        String json = "{\"errorCode\":0,\"result\":{\"total_num\":1,\"list\":{\"title\":\"附近\","
                + "\"pois\":{\"cater\":[{\"uid\":\"u1\",\"name\":\"面馆\",\"addr\":\"一路\",\"dis\":120,"
                + "\"ext\":{\"src_name\":\"cater\",\"detail_info\":{\"overall_rating\":\"4.5\",\"price\":\"32\","
                + "\"rec_reason\":{\"reason\":\"好吃\"}}}}]}}}}";
        LocationResponse response = new LocationResultParser().parseLocationResult(new JSONObject(json));
        PoiItem poi = response.result.resultList.pois.poisByCategory.get("cater").get(0);
        assertEquals("面馆", poi.name);
        assertEquals("cater", poi.ext.errorMsg);
        assertEquals("4.5", poi.ext.data.url);
        assertEquals("32", poi.ext.data.uid);
        assertEquals("好吃", poi.ext.data.poi.reason);
        // the server's "dis" is not the shown distance, which the list measures itself
        assertEquals(-1, poi.distance);
        assertNull(response.result.resultList.pois.poisByCategory.get("hotel"));
    }
}
