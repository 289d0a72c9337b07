package com.baidu.baidumaps.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.subway.SubwayTask;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** Nearby: the category grid shows the nearby config that the engine leaves, and its cells lead on. */
@RunWith(RobolectricTestRunner.class)
public class NearbyGridJobTest {

    @Test
    public void theGridShowsTheConfiguredCategoriesAndItsSubwayCellOpensTheSubwayMapOfMyCity() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        click(maps.findViewById(R.id.location));
        click(maps.findViewById(R.id.nearby));
        BasePage page = (BasePage) maps.getPageStack().peek();
        assertEquals(NearbyPage.class, page.getClass());

        GridView grid = (GridView) page.getView().findViewById(R.id.grid_content);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.append(((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText()).append(' ');
        }
        assertEquals("美食 酒店 团购 地铁图 公交站 银行 超市 景点 ", cells.toString());

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubwayTask.class.getName(), started.getComponent().getClassName());
        assertEquals(131, started.getBundleExtra("com.baidu.BaiduMap.SEARCH_BUNDLE").getInt("CityId"));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
