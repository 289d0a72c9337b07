package com.baidu.baidumaps.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.poi.detail.PlaceDetail;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.model.PoiDetailState;
import com.baidu.baidumaps.poi.search.PoiActionController;
import com.baidu.baidumaps.poi.search.PoiDetailController2;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A station's detail: kept in the favourites and read back, and its share text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiJobTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FavoritePois.destroyPoiFav();
    }

    private static PoiDetailInfo station() {
        PoiDetailInfo detail = new PoiDetailInfo();
        detail.uid = "poi-2";
        detail.name = "天安门东";
        detail.type = 1;
        detail.addr = "地铁1号线";
        detail.geo = new Point(12958900, 4825700);
        detail.cityId = 131;
        return detail;
    }

    @Test
    public void aStationIsKeptInTheFavouritesFoundAgainAndRemoved() {
        PoiDetailState state = new PoiDetailState();
        state.poiDetail = station();
        assertEquals("已添加到收藏夹", PoiActionController.toggleFavorite(state, context));
        assertEquals(1, state.favoriteState);
        assertEquals("poi-2", FavoritePois.getPoiInstance().getFavPoiInfo("天安门东").poiId);

        // opened again from the favourites: it is known as kept, and its city is the one given
        Bundle args = new Bundle();
        args.putString("uid", "poi-2");
        args.putString("FavKey", "天安门东");
        args.putInt("CityId", 131);
        PoiActionController reopened = new PoiActionController();
        reopened.initFromBundle(args);
        assertEquals(1, reopened.getPoiState().favoriteState);
        assertEquals(131, reopened.getPoiState().cityId);

        assertEquals("从收藏夹移除", PoiActionController.toggleFavorite(state, context));
        assertEquals(0, state.favoriteState);
        assertFalse(FavoritePois.getPoiInstance().isExistPoiKey("天安门东"));
    }

    @Test
    public void aStationsShareTextNamesItsKindItsStreetAndTheLink() {
        PoiActionController controller = new PoiActionController();
        PoiDetailState state = controller.getPoiState();
        state.poiDetail = station();
        state.addrResult = new AddrResult();
        state.addrResult.address = "东长安街";
        state.uid = "http://m.example/s/1";

        Bundle share = controller.buildShareBundle(state, context);
        assertEquals("这里是：天安门东-公交车站，东长安街，详情：http://m.example/s/1 -[百度地图]",
                share.getString("content"));
        assertEquals("天安门东-公交车站", share.getString("poi_name"));
        assertEquals(12958900, share.getInt("poiX"));
    }

    @Test
    public void aKeptPlacesPageIsToldItIsKept() {
        PoiDetailController2 place = new PoiDetailController2();
        PlaceDetail holder = place.getStateHolder();
        holder.poiDetail = station();
        assertEquals("已添加到收藏夹", PoiDetailHelper.addOrRemoveFavorite(holder, context));
        assertTrue(place.buildPlaceInfoScript().contains("\"is_fav\":\"1\""));
    }
}
