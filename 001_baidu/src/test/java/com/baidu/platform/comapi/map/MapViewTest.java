package com.baidu.platform.comapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The map view: its camera, the projection for its size, its overlays and what a touch does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

    private MapGLSurfaceView view;

    @Before
    public void setUp() {
        view = new MapGLSurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 800);
        MapStatus status = view.getMapStatus();
        status.centerPtX = 1000;
        status.centerPtY = 2000;
        status.level = 18;
        view.setMapStatus(status);
    }

    @Test
    public void theProjectionFollowsTheCameraAndTheViewSize() {
        Projection projection = view.getProjection();
        GeoPoint centre = projection.fromPixels(200, 400);
        assertEquals(1000, centre.getLongitude(), 1e-6);
        assertEquals(2000, centre.getLatitude(), 1e-6);
        // At level 18 a pixel is one map unit, and map y grows up the screen.
        GeoPoint upRight = projection.fromPixels(210, 390);
        assertEquals(1010, upRight.getLongitude(), 1e-6);
        assertEquals(2010, upRight.getLatitude(), 1e-6);

        MapStatus status = view.getMapStatus();
        assertEquals(400, status.winRound.right);
        assertEquals(800, status.winRound.bottom);
        assertEquals(800, status.geoRound.left);
        assertEquals(1200, status.geoRound.right);
        assertEquals(1600, status.geoRound.bottom);
        assertEquals(2400, status.geoRound.top);

        // One level out doubles the units per pixel; the offset moves the centre up the screen; a
        // turned map still converts both ways.
        status.level = 17;
        status.yOffset = 100;
        status.rotation = 90;
        view.setMapStatus(status);
        Point pt = projection.toPixels(new GeoPoint(2000, 1000), null);
        assertEquals(200, pt.x);
        assertEquals(300, pt.y);
        Point back = projection.toPixels(projection.fromPixels(50, 700), new Point());
        assertEquals(50, back.x);
        assertEquals(700, back.y);
        assertEquals(2, view.getController().getZoomUnitsInMeter(), 1e-9);
    }

    @Test
    public void levelsStayOnTheMapAndBoundsFitTheView() {
        MapStatus status = view.getMapStatus();
        status.level = 25;
        view.setMapStatus(status);
        assertEquals(20, view.getZoomLevel(), 0);
        status.level = 1;
        view.setMapStatus(status);
        assertEquals(3, view.getZoomLevel(), 0);

        assertEquals(18, view.getZoomToBound(new MapBound(0, 0, 400, 800)), 1e-4);
        assertEquals(17, view.getZoomToBound(new MapBound(0, 0, 800, 800)), 1e-4);
        assertEquals(16, view.getZoomToBound(new MapBound(0, 0, 400, 800), 100, 800), 1e-4);
    }

    @Test
    public void anAnimationEndsWithTheListenerTold() {
        RecordingListener listener = new RecordingListener();
        view.getController().setMapViewListener(listener);
        view.setZoomLevel(15);
        assertEquals(15, view.getZoomLevel(), 0);
        assertTrue(view.getController().isAnimating());
        assertEquals(0, listener.animationsFinished);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(view.getController().isAnimating());
        assertEquals(1, listener.animationsFinished);
    }

    @Test
    public void theViewHoldsItsOverlaysEachInALayer() {
        RouteOverlay route = (RouteOverlay) view.getOverlay(RouteOverlay.class);
        assertNotNull(route);
        assertNotEquals(0, route.mLayerID);
        assertFalse(route.IsOverlayShow());
        route.SetOverlayShow(true);
        assertTrue(route.IsOverlayShow());
        route.setBusRouteIndex(2);
        assertEquals(2, route.getParam().getInt("routeIndex"));
        assertEquals(3, view.getITSRouteOverlays().size());
        // The share-location bubble shows its layer when the view takes it.
        assertTrue(((InnerOverlay) view.getOverlay(ShareLocationBubbleOverlay.class)).IsOverlayShow());

        ItemizedOverlay<OverlayItem> markers = new ItemizedOverlay<OverlayItem>(null, view);
        assertNull(view.getOverlay(ItemizedOverlay.class));
        view.addOverlay(markers);
        assertTrue(view.getOverlays().contains(markers));
        assertNotEquals(0, markers.mLayerID);
        view.removeOverlay(markers);
        assertEquals(0, markers.mLayerID);
        assertFalse(view.getOverlays().contains(markers));
    }

    @Test
    public void aDragMovesTheMapAndATapOnNothingIsABackgroundTap() {
        RecordingListener listener = new RecordingListener();
        view.getController().setMapViewListener(listener);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 230, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 250, 440, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 250, 440, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 250, 440, 0));
        // The map follows the finger: 50 px right and 40 px down move the centre left and up.
        assertEquals(950, view.getMapStatus().centerPtX, 1e-6);
        assertEquals(2040, view.getMapStatus().centerPtY, 1e-6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.animationsFinished);

        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("120,300", listener.background);
    }

    @Test
    public void twoFingersSpreadingApartZoomInAndTheListenerIsToldAsTheyLiftWithNoTap() {
        RecordingListener listener = new RecordingListener();
        view.getController().setMapViewListener(listener);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN, 150, 250));
        view.dispatchTouchEvent(pinch(t + 50, MotionEvent.ACTION_MOVE, 100, 300));
        assertEquals(19, view.getZoomLevel(), 1e-4);
        view.dispatchTouchEvent(pinch(t + 100, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // The second finger put down again pinches on from the level reached, not the first start.
        view.dispatchTouchEvent(pinch(t + 110, MotionEvent.ACTION_POINTER_DOWN, 100, 200));
        view.dispatchTouchEvent(pinch(t + 120, MotionEvent.ACTION_MOVE, 100, 150));
        assertEquals(18, view.getZoomLevel(), 1e-4);
        view.dispatchTouchEvent(pinch(t + 130, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, listener.animationsFinished);
        assertNull(listener.background);
    }

    private static MotionEvent pinch(long time, int action, float x1, float x2) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x1;
        coords[0].y = 400;
        coords[1].x = x2;
        coords[1].y = 400;
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static class RecordingListener implements MapViewListener {
        int animationsFinished;
        String background;

        @Override
        public void onMapAnimationFinish() {
            animationsFinished++;
        }

        @Override
        public void onClickedBackground(int x, int y) {
            background = x + "," + y;
        }

        public void onClickedItem(int index, GeoPoint geoPoint, int layerId) {}
        public void onClickedMapObj(List<MapObj> objs) {}
        public void onClickedPoiObj(List<MapObj> objs) {}
        public void onClickedRouteObj(List<MapObj> objs) {}
        public void onClickedRouteLabelObj(List<MapObj> objs) {}
        public void onClickedItsMapObj(List<ItsMapObj> objs) {}
        public void onClickedIndoorMapObj(List<MapObj> objs) {}
        public void onClickedStreetIndoorPoi(MapObj obj) {}
        public void onClickStreetArrow(MapObj obj) {}
        public void onClickedPopup(int index) {}
        public void onClickedStreetPopup(String streetId) {}
    }
}
