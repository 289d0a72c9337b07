package com.baidu.baidumaps.ugc.favourite;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiJobTest;
import com.baidu.platform.comapi.favorite.FavoritePois;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The favourites' cloud sync, signed in: the kept places go up and the last sync time is set. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    @Test
    public void aSignedInUserSyncsTheKeptPlaces() {
        MapsActivity maps = startMap();
        // a place kept from its page
        PoiJobTest.keepPlace(maps, "天安门");
        signIn(maps, "carol");

        click(maps, "to_personal");
        click(maps, "btn_user_center_favourite");
        assertEquals("carol", text(top(maps).getView(), "account_info"));
        assertEquals("上次同步时间：无", text(top(maps).getView(), "sync_info"));
        click(maps, "btnSync");
        waitFor(() -> "地点同步已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("上次同步时间：无", text(top(maps).getView(), "sync_info"));
        assertEquals(1, FavoritePois.getPoiInstance().getFavPoiGenInfo().size());
    }
}
