package com.baidu.baidumaps.mylocation.page;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My location: the location bar over the map, its detail page with the address, and back. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationJobTest {

    private View root;

    @Test
    public void theLocateButtonShowsWhereIAmAndTheDetailPageGivesTheAddressAndKeepsAFavourite()
            throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        root = maps.getWindow().getDecorView();
        // the map follows the first fix; a touch in the middle of the map, away from its buttons,
        // stops that, and the button then marks my location
        Steps.touchMap(maps);
        // the button shows its icon, no spinner, and a tap on the icon reaches it
        assertFalse(root.findViewById(R.id.location_progress).isShown());
        tapOn(root.findViewById(R.id.location_icon));
        assertTrue(root.findViewById(R.id.mylocationbar).isShown());
        assertEquals("天安门附近", text(R.id.tv_location));
        assertEquals(root.getResources().getString(R.string.mylocation_accuracy, 25),
                text(R.id.txt_mylocation_accuracy));

        // a tap on the bar's words opens the detail page
        tapOn(root.findViewById(R.id.tv_location));
        assertEquals(MyLocationDetailPage.class, maps.getPageStack().peek().getClass());
        assertEquals("北京市东城区长安街", text(R.id.tv_address));
        // the places around, nearest first, by the category tapped
        ListView places = (ListView) root.findViewById(R.id.lvPoiList);
        waitFor(1, () -> places.getAdapter().getCount() > places.getHeaderViewsCount());
        assertEquals("长安面馆", place(places));
        // the nearby places' load is no search error
        assertFalse(ShadowToast.showedToast("未搜索到结果(0)"));
        // the list swiped back up to its tabs
        places.smoothScrollToPosition(0);
        idle(1);
        click(root, R.id.btn_hotel);
        assertEquals("长安饭店", place(places));
        assertFalse(((RadioButton) root.findViewById(R.id.btn_cater)).isChecked());
        // a tap on the show-all words lists all hotels
        tapOn(withText(root, "查看全部酒店"));
        waitFor(1, () -> maps.getPageStack().peek() instanceof PoiListPage);
        // they are searched in a box around me, its bottom below its top
        Bundle box = ((PoiListPage) maps.getPageStack().peek()).getArguments();
        assertTrue(box.getInt("LeftBottomPtY") < box.getInt("RightTopPtY"));
        maps.onBackPressed();
        idle(1);
        click(root, R.id.btn_favorite);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        String kept = root.getResources().getString(R.string.ml_string_favorite_ok);
        waitFor(1, () -> kept.equals(text(R.id.tv_favorite)));
        // a finger on Share: the share screen opens with my location's address and its link
        tapOn(withText(root, "Share"));
        Intent share = waitFor(1, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SmsShareItem sms = (SmsShareItem) share.getParcelableArrayListExtra("intent_share_list_key").get(3);
        assertEquals("北京市东城区长安街，详情：http://client.map.example/s1 -[百度地图]", sms.getContent());
        assertFalse(Steps.spinning());

        // back on the map, the bar shows my location again
        maps.onBackPressed();
        idle(1);
        assertEquals(MapFramePage.class, maps.getPageStack().peek().getClass());
        assertTrue(root.findViewById(R.id.mylocationbar).isShown());
    }

    /** The first place of the list, scrolled to. */
    private static String place(ListView places) {
        places.setSelection(places.getHeaderViewsCount());
        idle(1);
        View first = places.getChildAt(places.getHeaderViewsCount() - places.getFirstVisiblePosition());
        return ((TextView) first.findViewById(R.id.content_name)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View in, int id) {
        tapOn(in.findViewById(id));
    }
}
