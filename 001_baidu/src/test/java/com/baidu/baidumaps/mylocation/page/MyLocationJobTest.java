package com.baidu.baidumaps.mylocation.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** My location: the location bar over the map, its detail page with the address, and back. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationJobTest {

    private View root;

    @Test
    public void theLocateButtonShowsWhereIAmAndTheDetailPageGivesTheAddressAndKeepsAFavourite()
            throws InterruptedException {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        idle();
        root = maps.getWindow().getDecorView();
        // the map follows the first fix; a touch stops that, and the button then marks my location
        View mapLayout = (View) root.findViewById(R.id.location).getParent().getParent();
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        click(root, R.id.location);
        assertTrue(root.findViewById(R.id.mylocationbar).isShown());
        assertEquals("天安门附近", text(R.id.tv_location));
        assertEquals(root.getResources().getString(R.string.mylocation_accuracy, 25),
                text(R.id.txt_mylocation_accuracy));

        click(root, R.id.rl_content);
        assertEquals(MyLocationDetailPage.class, maps.getPageStack().peek().getClass());
        assertEquals("北京市东城区长安街", text(R.id.tv_address));
        click(root, R.id.btn_favorite);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.positiveButton);
        String kept = root.getResources().getString(R.string.ml_string_favorite_ok);
        for (int i = 0; i < 200 && !kept.equals(text(R.id.tv_favorite)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(kept, text(R.id.tv_favorite));

        // back on the map, the bar shows my location again
        maps.onBackPressed();
        idle();
        assertEquals(MapFramePage.class, maps.getPageStack().peek().getClass());
        assertTrue(root.findViewById(R.id.mylocationbar).isShown());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View in, int id) {
        in.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
