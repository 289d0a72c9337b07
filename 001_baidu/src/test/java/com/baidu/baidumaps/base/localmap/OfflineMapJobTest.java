package com.baidu.baidumaps.base.localmap;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Offline maps, from the personal centre: cities on the device at an older version updated, by a
 * row's update and by update-all; the engine's cities; a city downloaded, one paused while it
 * downloads, and the downloaded one removed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {

    private View root;

    @Test
    public void aCityIsDownloadedAnotherPausedAndTheFirstRemoved() {
        MapsActivity maps = startMap();
        root = maps.getWindow().getDecorView();
        click(root, R.id.to_personal);
        click(root, R.id.btn_user_center_tool_btn3);
        assertEquals(LocalMapPage.class, maps.getPageStack().peek().getClass());

        // the device holds 深圳市 and 成都市 at an older version: marked for update, and updated
        click(root, R.id.local_map_tab_download_list);
        assertTrue(text(row("深圳市"), R.id.local_map_download_list_city_size).startsWith("(有更新包-"));
        assertEquals("2", text(root, R.id.local_map_can_update_count));
        // a finger on the city's name opens its row, on the row's 下载更新 updates that city alone
        tapOn(row("成都市").findViewById(R.id.local_map_download_list_city_name));
        tapOn(withText(row("成都市"), "下载更新"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        idle(1);
        assertFalse(text(row("成都市"), R.id.local_map_download_list_city_size).startsWith("(有更新包-"));
        assertEquals("1", text(root, R.id.local_map_can_update_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.local_map_download_list_update_hint).getVisibility());
        // the words of update-all, as the user taps them
        tapOn(root.findViewById(R.id.local_map_download_list_update_all_text));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        assertEquals("正在下载0%", text(row("深圳市"), R.id.local_map_download_list_city_status));
        idle(1);
        assertEquals("已下载", text(row("深圳市"), R.id.local_map_download_list_city_status));
        assertFalse(text(row("深圳市"), R.id.local_map_download_list_city_size).startsWith("(有更新包-"));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.local_map_can_update_count).getVisibility());
        // nothing left to update: the hint's text and close go with it
        assertFalse(root.findViewById(R.id.local_map_download_list_update_hint_text).isShown());

        click(root, R.id.local_map_tab_city_list);
        ViewGroup cities = (ViewGroup) root.findViewById(R.id.local_map_city_list);
        // the cities with a download first
        cities.measure(0, 0);
        cities.layout(0, 0, 480, 800);
        assertEquals("热门城市", ((TextView) cities.getChildAt(0)).getText().toString());
        assertEquals("深圳市", text(cities.getChildAt(1), R.id.local_map_city_list_city_name));
        assertEquals("成都市", text(cities.getChildAt(2), R.id.local_map_city_list_city_name));
        assertEquals("全国", ((TextView) cities.getChildAt(3)).getText().toString());
        assertEquals("北京市", text(cities.getChildAt(4), R.id.local_map_city_list_city_name));
        assertEquals("上海市", text(cities.getChildAt(5), R.id.local_map_city_list_city_name));

        // off Wi-Fi the download is confirmed first; the engine takes a second to download the city
        download("北京市");
        assertEquals("正在下载0%", text(row("北京市"), R.id.local_map_download_list_city_status));
        idle(1);
        assertEquals("已下载", text(row("北京市"), R.id.local_map_download_list_city_status));

        // the downloaded city has joined the cities with a download
        click(root, R.id.local_map_tab_city_list);
        ((ListView) cities).setSelection(0);
        cities.layout(0, 0, 480, 800);
        assertEquals("北京市", text(cities.getChildAt(1), R.id.local_map_city_list_city_name));

        // a download paused before it finishes stays paused
        download("上海市");
        // a row's actions show once the row is tapped
        assertFalse(row("上海市").findViewById(R.id.local_map_download_list_city_download).isShown());
        click(row("上海市"), R.id.local_map_download_list_city_info);
        click(row("上海市"), R.id.local_map_download_list_city_download);
        idle(2);
        assertEquals("已暂停0%", text(row("上海市"), R.id.local_map_download_list_city_status));

        // the downloaded city removed, after the question, leaves the download list
        // a tap on the city's name opens its row
        tapOn(row("北京市").findViewById(R.id.local_map_download_list_city_name));
        assertTrue(row("北京市").findViewById(R.id.local_map_download_list_city_delete).isShown());
        click(row("北京市"), R.id.local_map_download_list_city_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        assertNull(row("北京市"));
    }

    /** Taps a city of the city list, confirms the download off Wi-Fi and opens the download list. */
    private void download(String name) {
        // a tap on the city's name
        click(row(R.id.local_map_city_list, R.id.local_map_city_list_city_name, name), R.id.local_map_city_list_city_name);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        click(root, R.id.local_map_tab_download_list);
    }

    /** The download list's row of the city, or null. */
    private View row(String name) {
        return row(R.id.local_map_download_list, R.id.local_map_download_list_city_name, name);
    }

    /** The first row of the list whose name view shows the name, the list scrolled to it as a swipe does, or null. */
    private View row(int listId, int nameId, String name) {
        ListView list = (ListView) root.findViewById(listId);
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            // the list lays out its rows as the screen draws
            idle();
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            View shown = row.findViewById(nameId);
            if (shown != null && name.equals(((TextView) shown).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Taps the view and lets the main looper run, the clock standing. */
    private static void click(View in, int id) {
        Steps.click(in, in.getResources().getResourceEntryName(id));
    }
}
