package com.baidu.baidunavis.ui;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.view.BNDownloadTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Offline navigation data, from the navi page: a province on the device at an older version is
 * updated; a province taken from the list is kept on the device, listed on the management tab and
 * deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

    @Test
    public void aProvinceTappedInTheListIsDownloadedAndTheBackButtonReturnsToTheNaviPage() throws Exception {
        MapsActivity maps = startMap();
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);
        click(maps, "navi");
        click(maps, "icon_nav_download");
        // 西藏 is on the device at an older version: the page opens on the management tab, the
        // package needs an update, and taken again there it is up to date
        TabHost tabs = tabs(maps);
        assertEquals(BNDownloadTabHost.TabID.DOWNLOAD_MGMT, tabs.getCurrentTab());
        BNDownloadUIDataManager data = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers
                .getField(BNDownloadUIManager.getInstance(maps), "mTabView"), "mTabHost"), "mDownloadDataManager");
        assertEquals("西藏", data.getNeedUpdateItems().get(0).mName);
        // (Robolectric's TabHost keeps a tab's list off the window: its rows and their buttons are
        // taken through the list, the tabs and the back button by a finger)
        ListView managed = (ListView) tabs.getCurrentView();
        String added = maps.getString(R.string.nsdk_string_dl_is_added);
        assertNotEquals(added, status(managed, 0, null));

        tapOn(withText(page(maps), "省市列表"));
        ListView list = (ListView) tabs.getCurrentView();
        assertEquals(5, list.getCount());
        assertEquals("北京 (40.0M)", row(list, 1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(row(list, 1).endsWith(maps.getString(R.string.nsdk_string_dl_is_added)));
        assertEquals("北京", BNOfflineDataManager.getInstance().getDownloadedList().get(0).mName);

        // the management tab lists it up to date above 西藏, whose row, drawn in 北京's, needs the update
        tapOn(withText(page(maps), "下载管理"));
        assertEquals(2, managed.getCount());
        View upToDate = managed.getAdapter().getView(0, null, managed);
        assertEquals(added, text(upToDate, "download_status"));
        assertNotEquals(added, status(managed, 1, upToDate));
        managed.performItemClick(null, 1, 1);
        find(managed.getAdapter().getView(1, null, managed), "download_pause_btn").performClick();
        idle();
        assertTrue(data.getNeedUpdateItems().isEmpty());
        assertEquals(added, status(managed, 1, null));

        // 北京's delete button takes it off the device
        managed.performItemClick(null, 0, 0);
        find(managed.getAdapter().getView(0, null, managed), "download_delete_btn").performClick();
        idle();
        assertEquals(1, managed.getCount());
        assertEquals(1, BNOfflineDataManager.getInstance().getDownloadedList().size());
        tapOn(withText(page(maps), "省市列表"));
        assertEquals(BNDownloadTabHost.TabID.DOWNLOAD_LIST, tabs.getCurrentTab());

        // (the map screen's own layout holds a button of that id too)
        tapOn(page(maps).findViewById(R.id.download_tab_topbar_back));
        assertEquals(RouteNavigationEntrancePage.class, maps.getPageStack().peek().getClass());
    }

    private static View page(MapsActivity maps) {
        return ((Fragment) maps.getPageStack().peek()).getView();
    }

    private static TabHost tabs(MapsActivity maps) {
        return (TabHost) page(maps).findViewById(R.id.nav_tabhost);
    }

    private static String status(ListView managed, int position, View recycled) {
        return text(managed.getAdapter().getView(position, recycled, managed), "download_status");
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
