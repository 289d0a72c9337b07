package com.baidu.walknavi.comapi.mapcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.comapi.base.BNObserver;
import com.baidu.walknavi.comapi.base.BNSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Walk navigation takes over the application's map view: its gestures and camera drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkMapTest {

    private MapGLSurfaceView view;
    private final List<Integer> events = new ArrayList<Integer>();

    @Before
    public void setUp() {
        view = new MapGLSurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 800);
        MapStatus status = view.getMapStatus();
        status.centerPtX = 1000;
        status.centerPtY = 2000;
        status.level = 18;
        view.setMapStatus(status);
        Bundle params = new Bundle();
        params.putInt(BNMapController.BNMapConfigParams.KEY_SCREEN_WIDTH, 400);
        params.putInt(BNMapController.BNMapConfigParams.KEY_SCREEN_HEIGHT, 800);
        BNMapController.getInstance().initMapView(RuntimeEnvironment.getApplication(), view, params);
        BNMapViewFactory.getInstance().attachMapView(view);
        BNMapController.getInstance().addObserver(new BNObserver() {
            @Override
            public void update(BNSubject subject, int type, int event, Object arg) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        BNMapController.destory();
        BNMapViewFactory.getInstance().dettachMapView();
    }

    @Test
    public void theWalkMapSetsTheCameraOfTheMapView() {
        BNMapController.getInstance().setLevel(16);
        assertEquals(16, view.getZoomLevel(), 0);
        assertEquals(16, BNMapController.getInstance().getZoomLevel());
        assertEquals(4, BNMapController.getInstance().getZoomUnitsInMeter(), 1e-9);

        BNMapController.getInstance().getNaviController().setRotation(30);
        assertEquals(30, view.getMapStatus().rotation);
        // The animation's end reaches the walk map's observers (257 before, 520 after the layers).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(events.contains(257));
        assertTrue(events.contains(520));
    }

    @Test
    public void aDragOnTheViewMovesTheMapUnderTheFinger() {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 260, 400, 0));
        assertEquals(940, view.getMapStatus().centerPtX, 1e-6);
        assertEquals(2000, view.getMapStatus().centerPtY, 1e-6);
        // 60 px is an obvious move for the walk map.
        assertTrue(events.contains(519));
    }
}
