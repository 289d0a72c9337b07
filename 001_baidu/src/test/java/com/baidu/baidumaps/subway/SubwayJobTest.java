package com.baidu.baidumaps.subway;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Subway, from the personal centre: the map's city's subway map page loads. */
@RunWith(RobolectricTestRunner.class)
public class SubwayJobTest {

    @Test
    public void aCityChosenFromTheListOpensItsSubwayMap() {
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        click(maps, "btn_user_center_subway");
        idle(1);

        // the map's city, 北京, has a subway: its map opens
        SubwayTask subway = next(SubwayTask.class);
        idle(1);
        assertEquals("北京地铁图", ((TextView) subway.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(subway.webView).getLastLoadedUrl().endsWith("/subway/index.html"));

        // the page has loaded: it is given the city, and asks for its height
        shadowOf(subway.webView).getWebChromeClient().onProgressChanged(subway.webView, 100);
        assertTrue(shadowOf(subway.webView).getLastLoadedUrl().startsWith(
                "javascript:setPlaceInfo('{\"cityid\":\"131\","));
        shadowOf(subway.webView).getWebViewClient().shouldOverrideUrlLoading(subway.webView,
                "bdapi://relayout?height=600");
        assertEquals(View.VISIBLE, subway.webView.getVisibility());
        assertEquals(View.GONE, subway.findViewById(R.id.place_deep_detail_loading_layout).getVisibility());

        // a link on the page opens the app's web page at its address
        shadowOf(subway.webView).getWebViewClient().shouldOverrideUrlLoading(subway.webView,
                "http://map.baidu.com/subway/help");
        assertEquals("http://map.baidu.com/subway/help", shadowOf(subway).getNextStartedActivity()
                .getBundleExtra("target_page_args").getString("webview_url"));

        // the phone turned: the page is built again for the same city
        SubwayTask turned = Robolectric.buildActivity(SubwayTask.class, subway.getIntent()).setup().recreate().get();
        assertEquals("北京地铁图", ((TextView) turned.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(turned.webView).getLastLoadedUrl().endsWith("/subway/index.html"));
    }
}
