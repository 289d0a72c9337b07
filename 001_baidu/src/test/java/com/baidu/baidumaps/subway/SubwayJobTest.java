package com.baidu.baidumaps.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** Subway, from the personal centre: a city is chosen from the subway module's list and its map page loads. */
@RunWith(RobolectricTestRunner.class)
public class SubwayJobTest {

    @Test
    public void aCityChosenFromTheListOpensItsSubwayMap() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        idle();
        View root = maps.getWindow().getDecorView();
        root.findViewById(R.id.to_personal).performClick();
        idle();
        root.findViewById(R.id.btn_user_center_subway).performClick();
        idle();

        // the map shows no subway city yet: the module's cities are offered
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView cities = listIn(chooser.getWindow().getDecorView());
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SubwayTask subway = Robolectric.buildActivity(SubwayTask.class, started).setup().get();
        idle();
        assertEquals("上海地铁图", ((TextView) subway.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(subway.webView).getLastLoadedUrl().endsWith("/subway/index.html"));

        // the page has loaded: it is given the city, and asks for its height
        shadowOf(subway.webView).getWebChromeClient().onProgressChanged(subway.webView, 100);
        assertTrue(shadowOf(subway.webView).getLastLoadedUrl().startsWith(
                "javascript:setPlaceInfo('{\"cityid\":\"289\","));
        shadowOf(subway.webView).getWebViewClient().shouldOverrideUrlLoading(subway.webView,
                "bdapi://relayout?height=600");
        assertEquals(View.VISIBLE, subway.webView.getVisibility());
        assertEquals(View.GONE, subway.findViewById(R.id.place_deep_detail_loading_layout).getVisibility());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
