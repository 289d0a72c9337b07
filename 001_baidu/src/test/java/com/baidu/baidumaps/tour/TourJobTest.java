package com.baidu.baidumaps.tour;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tour recommendations from Nearby: the features of my city, and a feature's places with price, offers and reason. */
@RunWith(RobolectricTestRunner.class)
public class TourJobTest {

    @Test
    public void theTourCellListsMyCitysFeaturesAndAFeatureShowsItsPlaces() {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        click(maps, "location");
        waitFor(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131);
        click(maps, "nearby");
        ListView scenes = Steps.first(top(maps).getView(), ListView.class);
        scenes.setSelection(scenes.getCount() - 1);
        idle();
        for (int i = 0; i < scenes.getChildCount(); i++) {
            if ("特色\n推荐".equals(text(scenes.getChildAt(i), "tv_scene_primary_text"))) {
                click(scenes.getChildAt(i), "scene_primary_button");
            }
        }
        assertEquals(FeatureRecommendPage.class, top(maps).getClass());
        ListView features = (ListView) Steps.find(top(maps).getView(), "theme_map_list");
        waitFor(() -> features.getChildCount() > 1);
        assertEquals("京城赏秋", text(features.getChildAt(0), "theme_map_title"));
        assertEquals("全部2家", text(features.getChildAt(0), "theme_map_poi_num"));
        assertEquals("胡同漫步", text(features.getChildAt(1), "theme_map_title"));

        tapOn(features.getChildAt(0));
        assertEquals(RecommendDetailPage.class, top(maps).getClass());
        ListView places = (ListView) Steps.find(top(maps).getView(), "list");
        waitFor(() -> places.getChildCount() > places.getHeaderViewsCount());
        View row = places.getChildAt(places.getHeaderViewsCount());
        assertEquals("香山", text(row, "content_name"));
        assertEquals(" 人均80元 | 28km", text(row, "content_detail"));
        assertEquals("优惠2", text(row, "content_activity_off_price"));
        assertEquals("推荐理由：枫叶", text(row, "content_reason"));
    }
}
