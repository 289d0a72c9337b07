package com.baidu.platform.comapi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.ByteUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Favourite points and routes kept and read back, and the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteJobTest {

    @After
    public void tearDown() {
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
    }

    private static FavSyncPoi poi(String uid, int x, int y) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = uid;
        poi.pt = new Point(x, y);
        return poi;
    }

    @Test
    public void aFavouritePointIsKeptFoundAndRemoved() {
        FavoritePois fav = FavoritePois.getPoiInstance();
        assertEquals(1, fav.addFavPoiInfo("家", poi("u1", 10, 20)));
        assertEquals(-1, fav.addFavPoiInfo("家", poi("u2", 30, 40)));
        assertEquals(-1, fav.addFavPoiInfo("", poi("u2", 30, 40)));

        FavSyncPoi back = fav.getFavPoiInfo("家");
        assertEquals("u1", back.poiId);
        assertEquals(new Point(10, 20), back.pt);
        assertEquals("家", fav.getExistKeyByInfo(poi("u1", 0, 0)));
        assertNull(fav.getExistKeyByInfo(poi("u9", 10, 20)));

        assertEquals(-1, fav.reName("家", ""));
        assertEquals(1, fav.reName("家", "老家"));
        assertFalse(fav.isExistPoiKey("家"));
        assertTrue(fav.deleteFavPoi("老家"));
        assertTrue(fav.getFavPoiGenInfo().isEmpty());
    }

    @Test
    public void deletingASyncedPointLeavesAMarkUntilTheNextSync() {
        FavoritePois fav = FavoritePois.getPoiInstance();
        fav.addFavPoiInfo("公司", poi("u1", 1, 2));
        ArrayList<FavSyncPoi> sent = new ArrayList<FavSyncPoi>(Arrays.asList(fav.getFavPoiInfo("公司")));
        assertTrue(fav.handleSyncResult("{\"version\":\"7\"}", sent));
        assertEquals("7", fav.getDataVersion());

        assertTrue(fav.deleteFavPoi("公司"));
        assertEquals(Arrays.asList("公司"), fav.getFavPoiGenInfo());
        assertTrue(fav.getFavPoiValidGenInfo().isEmpty());
        assertEquals(3, fav.getFavPoiInfo("公司").getActionType());

        sent = new ArrayList<FavSyncPoi>(Arrays.asList(fav.getFavPoiInfo("公司")));
        assertFalse(fav.handleSyncResult("not json", sent));
        assertTrue(fav.handleSyncResult("{}", sent));
        assertTrue(fav.getFavPoiGenInfo().isEmpty());
    }

    @Test
    public void aFavouriteWalkRouteKeepsItsProtobufAndNodes() throws Exception {
        // option (2) { start (2) { spt (1): 100, 200 } end (4) { spt (1) packed: 300, 400 } }
        WalkPlan plan = WalkPlan.parseFrom(new byte[] {0x12, 0x0f,
                0x12, 0x05, 0x08, 0x64, 0x08, (byte) 0xc8, 0x01,
                0x22, 0x06, 0x0a, 0x04, (byte) 0xac, 0x02, (byte) 0x90, 0x03});
        ResultCache.getInstance().add(new ResultCache.Item(plan, null, 31));

        FavSyncRoute route = new FavSyncRoute();
        route.buildFavFootRouteFromRoute(WalkPlan.class.getCanonicalName(), 1, 1, "甲", "乙");
        assertEquals(1, FavoriteRoutes.getRouteInstance().addFavRouteInfo("甲到乙", route));

        FavSyncRoute back = FavoriteRoutes.getRouteInstance().getFavRouteInfo("甲到乙");
        assertEquals(new Point(100, 200), back.startNode.pt);
        assertEquals(new Point(300, 400), back.endNode.pt);
        byte[] pb = ByteUtil.decode(new JSONObject(back.routeJsonData).getString(FavoriteHistory.PB_FAV_KEY));
        assertEquals(plan.getOption().getEnd(0).getSptList(), WalkPlan.parseFrom(pb).getOption().getEnd(0).getSptList());
        assertEquals("甲到乙", FavoriteRoutes.getRouteInstance().getExistKeyByInfo(back));
    }

    @Test
    public void searchHistoryListsMatchingKeysNewestFirst() {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        history.clearAllPoiHis();
        for (String word : new String[] {"北京站", "西单", "北京西站"}) {
            FavHistoryInfo info = new FavHistoryInfo();
            info.strHisValue = word;
            assertTrue(history.addSearchHisInfo(word, info, FavType.POI_HISTORY_RESULT));
        }
        assertEquals(Arrays.asList("北京西站", "北京站"), history.getPoiHisKey("北京", 5));
        // Searching a word again makes it the newest.
        history.addSearchHisInfo("北京站", new FavHistoryInfo(), FavType.POI_HISTORY_RESULT);
        assertEquals(Arrays.asList("北京站", "北京西站", "西单"), history.getAllPoiHisKey());
        assertFalse(history.addSearchHisInfo("x", new FavHistoryInfo(), 9));

        RouteHistoryInfo route = new RouteHistoryInfo();
        route.startNode = new FavNode();
        route.startNode.name = "天安门";
        route.startNode.pt = new Point(1, 2);
        route.endNode = new FavNode();
        route.endNode.name = "西单";
        history.addSearchHisInfo(route.generateKey(), route, FavType.ROUTE_HISTORY_RESULT);
        RouteHistoryInfo back = history.getRouteHisInfo(route.generateKey());
        assertEquals("天安门", back.startNode.name);
        assertEquals(new Point(1, 2), back.startNode.pt);
        assertEquals("西单", back.endNode.name);
    }
}
