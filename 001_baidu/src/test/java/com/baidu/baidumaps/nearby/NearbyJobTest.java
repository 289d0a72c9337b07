package com.baidu.baidumaps.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** Nearby: a search from the nearby page looks around the user's position. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    private MapsActivity maps;

    @Test
    public void aSearchFromNearbyListsThePlacesAroundMeWithTheirDistance() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(maps.findViewById(R.id.location));
        click(maps.findViewById(R.id.nearby));
        assertEquals(NearbyPage.class, top().getClass());
        click(top().getView().findViewById(R.id.title_btn_right));
        assertEquals(PoiSearchPage.class, top().getClass());
        ((EditText) top().getView().findViewById(R.id.edittext_searchbox_search_input)).setText("天安门");
        click(top().getView().findViewById(R.id.tv_searchbox_history_search));

        assertEquals(PoiListPage.class, top().getClass());
        ListView rows = ((PullToRefreshListView) top().getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("天安门", ((TextView) first.findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals("7米", ((TextView) first.findViewById(R.id.ItemDistance)).getText().toString());
    }

    private BasePage top() {
        return (BasePage) maps.getPageStack().peek();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
