package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The distance measure from the personal centre's tools: points tapped on the map add up. */
@RunWith(RobolectricTestRunner.class)
public class CalDisJobTest {

    @Test
    public void pointsTappedOnTheMapGiveTheDistanceBetweenThem() {
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        // the personal centre's list dragged till more tools shows
        tapShown(find(top(maps).getView(), "more_tools"));
        tapOn(withText(top(maps).getView(), maps.getString(R.string.tools_messure_distance)));
        idle(1);
        assertEquals(CalDisPage.class, top(maps).getClass());

        // a finger's taps on the screen, 161 px apart at the start's level, the second on the
        // map's lower left under the scale; the map's own clicks off while measuring
        View screen = maps.getWindow().getDecorView();
        tapMap(screen, 100, 300);
        tapMap(screen, 40, 450);
        assertEquals("10.3公里", text(top(maps).getView(), "total_dis_tv"));
    }

    private static void tapMap(View screen, int x, int y) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }
}
