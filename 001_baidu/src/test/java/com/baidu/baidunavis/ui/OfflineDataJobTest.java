package com.baidu.baidunavis.ui;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.ui.download.view.BNDownloadTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline navigation data, from the navi page: a province taken from the list is kept on the device,
 * listed on the management tab and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

    @Test
    public void aProvinceTappedInTheListIsDownloadedAndTheBackButtonReturnsToTheNaviPage() throws Exception {
        MapsActivity maps = startMap();
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);
        click(maps, "navi");
        click(maps, "icon_nav_download");
        // nothing on the device yet: the page opens on the province list
        TabHost tabs = tabs(maps);
        assertEquals(BNDownloadTabHost.TabID.DOWNLOAD_LIST, tabs.getCurrentTab());
        ListView list = (ListView) tabs.getCurrentView();
        assertEquals(5, list.getCount());
        assertEquals("北京 (40.0M)", row(list, 1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(row(list, 1).endsWith(maps.getString(R.string.nsdk_string_dl_is_added)));
        assertEquals("北京", BNOfflineDataManager.getInstance().getDownloadedList().get(0).mName);

        // the management tab lists it; its delete button takes it off the device
        withText(page(maps), "下载管理").performClick();
        ListView managed = (ListView) tabs.getCurrentView();
        assertEquals(1, managed.getCount());
        managed.performItemClick(null, 0, 0);
        find(managed.getAdapter().getView(0, null, managed), "download_delete_btn").performClick();
        idle();
        assertEquals(0, managed.getCount());
        assertTrue(BNOfflineDataManager.getInstance().getDownloadedList().isEmpty());
        withText(page(maps), "省市列表").performClick();
        assertEquals(BNDownloadTabHost.TabID.DOWNLOAD_LIST, tabs.getCurrentTab());

        // (the map screen's own layout holds a button of that id too)
        page(maps).findViewById(R.id.download_tab_topbar_back).performClick();
        idle();
        assertEquals(RouteNavigationEntrancePage.class, maps.getPageStack().peek().getClass());
    }

    private static View page(MapsActivity maps) {
        return ((Fragment) maps.getPageStack().peek()).getView();
    }

    private static TabHost tabs(MapsActivity maps) {
        return (TabHost) page(maps).findViewById(R.id.nav_tabhost);
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
