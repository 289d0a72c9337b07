package com.baidu.baidumaps.base.localmap;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Offline maps, from the personal centre: the engine's cities, and a city queued and paused. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {

    @Test
    public void aCityOfTheCatalogueIsQueuedForDownloadAndPaused() {
        MapsActivity maps = startMap();
        View root = maps.getWindow().getDecorView();
        click(root, R.id.to_personal);
        click(root, R.id.btn_user_center_tool_btn3);
        assertEquals(LocalMapPage.class, maps.getPageStack().peek().getClass());

        click(root, R.id.local_map_tab_city_list);
        ViewGroup cities = (ViewGroup) root.findViewById(R.id.local_map_city_list);
        assertEquals("全国", ((TextView) cities.getChildAt(0)).getText().toString());
        View beijing = cities.getChildAt(1);
        assertEquals("北京市", text(beijing, R.id.local_map_city_list_city_name));
        assertEquals("上海市", text(cities.getChildAt(2), R.id.local_map_city_list_city_name));

        // off Wi-Fi the download is confirmed first; the city then waits in the download list
        beijing.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        click(root, R.id.local_map_tab_download_list);
        View row = ((ViewGroup) root.findViewById(R.id.local_map_download_list)).getChildAt(1);
        assertEquals("北京市", text(row, R.id.local_map_download_list_city_name));
        assertEquals("等待下载", text(row, R.id.local_map_download_list_city_status));
        click(row, R.id.local_map_download_list_city_download);
        assertEquals("已暂停0%", text(row, R.id.local_map_download_list_city_status));
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void click(View in, int id) {
        in.findViewById(id).performClick();
        idle(1);
    }
}
