package com.baidu.baidumaps.mylocation.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My location out at sea: the page of my location lists no place around and leaves no "searching" dialog. */
@RunWith(RobolectricTestRunner.class)
public class NothingAroundJobTest {

    @Test
    public void withNothingAroundThePageListsNoPlace() {
        System.setProperty(LocationClient.FIX_PROPERTY, "30.5,124.5,25");
        MapsActivity maps = startMap();
        View root = maps.getWindow().getDecorView();
        Steps.touchMap(maps);
        click(maps, "location");
        click(maps, "rl_content");
        idle(1);
        assertEquals(MyLocationDetailPage.class, top(maps).getClass());
        ListView places = (ListView) Steps.find(root, "lvPoiList");
        assertEquals(places.getHeaderViewsCount() + places.getFooterViewsCount(), places.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
