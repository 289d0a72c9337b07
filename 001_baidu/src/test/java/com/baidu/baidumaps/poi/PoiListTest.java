package com.baidu.baidumaps.poi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** POI search: a keyword typed on the search page, the results listed on the list page. */
@RunWith(RobolectricTestRunner.class)
public class PoiListTest {

    @Test
    public void aKeywordSearchListsThePoisThatHoldIt() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TaskManagerFactory.getTaskManager().navigateTo(maps, PoiSearchPage.class.getName());
        shadowOf(Looper.getMainLooper()).idle();

        BasePage search = (BasePage) maps.getPageStack().peek();
        ((EditText) search.getView().findViewById(R.id.edittext_searchbox_search_input)).setText("天安门");
        search.getView().findViewById(R.id.tv_searchbox_history_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BasePage list = (BasePage) maps.getPageStack().peek();
        assertEquals(PoiListPage.class, list.getClass());
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof PoiItem) {
                names.add(((PoiItem) rows.getAdapter().getItem(i)).name);
            }
        }
        assertEquals(Arrays.asList("天安门", "天安门东"), names);
    }
}
