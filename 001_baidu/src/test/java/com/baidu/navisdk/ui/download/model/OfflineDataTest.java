package com.baidu.navisdk.ui.download.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.walknavi.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Offline navigation data: the download list, downloading a province, and finding it by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineDataTest {

    /** The data engine answers once the base engine runs. */
    @Before
    public void startEngine() throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        BNaviEngineManager.getInstance().initBaseEngine(new EngineCommonConfig(),
                Robolectric.buildActivity(Activity.class).get(), new BNaviEngineManager.NaviEngineInitListener() {
                    public void engineInitStart() {
                    }

                    public void engineInitSuccess() {
                        started.countDown();
                    }

                    public void engineInitFail() {
                    }
                });
        assertTrue(started.await(1, TimeUnit.MINUTES));
    }

    private static int idOf(ArrayList<OfflineDataInfo> items, String name) {
        for (OfflineDataInfo item : items) {
            if (name.equals(item.mName)) {
                return item.mProvinceId;
            }
        }
        return -1;
    }

    @Test
    public void aDownloadedProvinceCountsOnlyWithTheBasePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BNDownloadUIDataManager data = new BNDownloadUIDataManager(activity);
        final int[] updates = {0};
        data.initDataManager(new BNDownloadUIDataManager.OnDataUpdatedListener() {
            public void onDataUpdated() {
                updates[0]++;
            }
        });
        ArrayList<OfflineDataInfo> all = data.getDownloadItems();
        assertEquals(5, all.size());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).mProvinceId < all.get(i).mProvinceId);
        }
        int beijing = idOf(all, "北京");

        assertTrue(BNOfflineDataManager.getInstance().downloadData(beijing));
        assertEquals(1, updates[0]);
        assertEquals(beijing, data.getDownloadedItems().get(0).mProvinceId);
        assertFalse(BNOfflineDataManager.getInstance().isProvinceDataDownload(beijing));

        assertTrue(BNOfflineDataManager.getInstance().removeDownloadData(beijing));
        assertEquals(idOf(all, "西藏"), data.getDownloadedItems().get(0).mProvinceId);
        assertEquals(1, data.getDownloadedItems().size());
        assertFalse(BNOfflineDataManager.getInstance().downloadData(999));
        assertEquals(2, updates[0]);

        data.unInitDataManager();
        BNOfflineDataManager.getInstance().downloadData(beijing);
        assertEquals(2, updates[0]);
        assertNull(data.getCurrentDownloadingItem());
    }

    @Test
    public void provincesAreFoundByNameAndByTheInitialsOfTheirName() {
        BNDownloadUIDataManager data = new BNDownloadUIDataManager(Robolectric.buildActivity(Activity.class).get());
        data.initDataManager(null);

        assertEquals("北京", data.searchByLetters("BJ").get(0).mName);
        assertEquals("重庆", data.searchByLetters("cq").get(0).mName);
        assertEquals("西藏", data.searchByLetters("xz").get(0).mName);
        assertEquals("上海", data.searchByName("海").get(0).mName);
        assertEquals(5, data.searchByName("").size());
        data.unInitDataManager();
    }
}
