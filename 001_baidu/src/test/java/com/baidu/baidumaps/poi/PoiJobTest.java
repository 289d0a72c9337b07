package com.baidu.baidumaps.poi;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiNormalDetailPage;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.components.uploadpic.fragment.UploadPicturesJobTest;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A station's and a place's page: each kept in the favourites from its page and known as kept when
 * opened again; the station's share text, and the station removed again; an address's error report.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiJobTest {

    private MapsActivity maps;

    @Test
    public void aStationAndAPlaceAreKeptFromTheirPagesAndKnownAsKeptWhenOpenedAgain() throws Exception {
        maps = startMap();
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("天安门东");
        tap(maps, "tv_searchbox_history_search");
        openFirst(BusStationDetailPage.class);
        tap(maps, "btn_poidetail_normal_fav");
        waitFor(() -> "已添加到收藏夹".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", text(top(maps).getView(), "tv_collect"));
        assertEquals("poi-2", FavoritePois.getPoiInstance().getFavPoiInfo("天安门东").poiId);
        assertEquals(131, FavoritePois.getPoiInstance().getFavPoiInfo("天安门东").cityid);

        // opened again from the result list: it is known as kept
        top(maps).goBack();
        idle(2);
        openFirst(BusStationDetailPage.class);
        assertEquals("已收藏", text(top(maps).getView(), "tv_collect"));

        // its share text names its kind (a subway station in the data) and its short link
        tap(maps, "btn_poidetail_normal_share");
        Intent share = waitFor(1, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SmsShareItem sms = (SmsShareItem) share.getParcelableArrayListExtra("intent_share_list_key").get(3);
        assertEquals("这里是：天安门东-地铁站，详情：http://j.map.example/s1 -[百度地图]", sms.getContent());

        tap(maps, "btn_poidetail_normal_fav");
        waitFor(() -> "从收藏夹移除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", text(top(maps).getView(), "tv_collect"));
        assertFalse(FavoritePois.getPoiInstance().isExistPoiKey("天安门东"));

        // a place kept by its page's favourite switch: its page, opened again, is told it is kept
        home(maps);
        keepPlace(maps, "故宫");
        UploadPicturesJobTest.openPlace(maps, "故宫");
        WebView page = first(top(maps).getView(), WebView.class);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"is_fav\":\"1\""));

        // an address the search finds, with a uid: its page, opened from the result map's bar, shows
        // the error report, whose tap opens the report form for that uid
        ShadowJNISearchEngine.data().getJSONArray("pois").put(new JSONObject().put("city", 131)
                .put("1 name", "东华门大街8号").put("2 uid", "addr-1").put("3 geo", "12959000,4827000")
                .put("5 poiType", 5).put("7 addr", "北京市东城区东华门大街8号"));
        home(maps);
        tap(maps, "tv_searchbox_home_text");
        ((EditText) find(top(maps).getView(), "edittext_searchbox_search_input")).setText("东华门大街");
        tap(maps, "tv_searchbox_history_search");
        assertEquals(PoiListPage.class, top(maps).getClass());
        tapOn(withText(top(maps).getView(), "Topbar right map layout"));
        ViewGroup bar = (ViewGroup) find(top(maps).getView(), "poidetail_map_bottom");
        tapOn(find(bar.getChildAt(bar.getChildCount() - 1), "tv_poidetail_itemtitle"));
        assertEquals(PoiNormalDetailPage.class, top(maps).getClass());
        tapOn(withText(top(maps).getView(), "Poidetail normal correct"));
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        assertTrue(shadowOf(first(report.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("pid=addr-1"));
    }

    /** The place the keyword finds first, kept by its page's favourite switch; then back on the map. */
    public static void keepPlace(MapsActivity maps, String keyword) {
        UploadPicturesJobTest.openPlace(maps, keyword);
        WebView page = first(top(maps).getView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdapi://switchFavStatus?callback=fav");
        idle();
        assertEquals("已添加到收藏夹", ShadowToast.getTextOfLatestToast());
        home(maps);
    }

    /** The result list's first row, which opens a page of that type. */
    private void openFirst(Class<?> type) {
        assertEquals(PoiListPage.class, top(maps).getClass());
        ListView rows = ((PullToRefreshListView) find(top(maps).getView(), "pull_refresh_list")).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        tapOn(find(rows.getChildAt(first), "ItemTitle"));
        waitFor(1, () -> type.isInstance(top(maps)));
    }
}
