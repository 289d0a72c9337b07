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
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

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

        // two taps 100 pixels apart at the start's level, the map's own clicks off while measuring
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        tapMap(map, 100, 300);
        tapMap(map, 100, 400);
        assertEquals("6.4公里", text(top(maps).getView(), "total_dis_tv"));
    }

    private static void tapMap(View map, int x, int y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }
}
