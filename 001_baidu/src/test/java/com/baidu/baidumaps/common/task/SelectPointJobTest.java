package com.baidu.baidumaps.common.task;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing a point on the map: from the route's start field, a tap on the map and its bubble make
 * that point the route's start, and the route page then asks for the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPointJobTest {

    @Test
    public void aPointTappedOnTheMapBecomesTheRoutesStart() {
        MapsActivity maps = startMap();
        tap(maps, "route");
        tap(maps, "EditText_navsearch_start");
        assertEquals(RouteSearchInputPage.class, top(maps).getClass());
        tap(maps, "mapselect_container");
        Intent pick = started(SelectPointTask.class);
        // the map screen goes to the back while the point is chosen, and takes the result on its return
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(maps);
        SelectPointTask task = Robolectric.buildActivity(SelectPointTask.class, pick).setup().get();
        idle(1);

        // the map moves onto this screen; a finger on it shows the start bubble, a finger on that confirms it
        View root = task.getWindow().getDecorView();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertSame(root, map.getRootView());
        GeoPoint at = map.getProjection().fromPixels(120, 240);
        finger(map, 120, 240);
        assertEquals(task.getString(R.string.ptsel_start), text(root, "titleTV"));
        // the bubble stands above its point
        finger(map, 120, 230);
        assertTrue(task.isFinishing());

        shadowOf(maps).receiveResult(pick, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        system.callActivityOnResume(maps);
        idle(2);
        assertEquals(RouteSearchPage.class, top(maps).getClass());
        assertEquals(maps.getString(R.string.nav_text_maplocation), text(top(maps).getView(), "EditText_navsearch_start"));
        assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());
        // the start field, opened again, holds the point picked
        tap(maps, "EditText_navsearch_start");
        RouteSearchParam param = top(maps).getPageArguments().getParcelable("param");
        assertEquals(new Point((int) at.getLongitude(), (int) at.getLatitude()), param.mStartNode.pt);
    }

    /** A finger on the map at that point of it: a touch, down and up, sent to the window, then a second goes by. */
    private static void finger(View map, int x, int y) {
        int[] in = new int[2];
        map.getLocationInWindow(in);
        long t = SystemClock.uptimeMillis();
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, in[0] + x, in[1] + y, 0));
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, in[0] + x, in[1] + y, 0));
        idle(1);
    }
}
