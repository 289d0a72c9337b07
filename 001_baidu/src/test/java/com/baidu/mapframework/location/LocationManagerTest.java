package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.LocationClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's location: the device's fix reaches each listener in the coordinates it asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {

    private static class Listener implements LocationChangeListener {
        LocationManager.LocData last;

        @Override
        public void onLocationChange(LocationManager.LocData loc) {
            last = loc;
        }

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09LL;
        }
    }

    private final LocationManager manager = LocationManager.getInstance();
    private final Listener listener = new Listener();

    @After
    public void stop() {
        manager.removeLocationChangeLister(listener);
        manager.unInit();
        System.clearProperty(LocationClient.FIX_PROPERTY);
    }

    @Test
    public void aFixReachesListenersAndTheCurrentLocation() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.915,116.404,25");
        manager.addLocationChangeLister(listener);
        manager.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(listener.last);
        assertEquals(39.915, listener.last.latitude, 1e-9);
        assertEquals(116.404, listener.last.longitude, 1e-9);
        assertTrue(manager.isLocationValid());
        assertFalse(manager.isLocationOffline());

        LocationManager.LocData copy = manager.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
        copy.latitude = 0;
        assertEquals(39.915, manager.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL).latitude, 1e-9);
        JSONObject overlay = new JSONObject(listener.last.toLocationOverlayJsonString(false));
        assertEquals(25, overlay.getDouble("radius"), 1e-6);
    }

    @Test
    public void withoutAFixTheLocationIsNotValidAndListenersHearNothing() {
        System.clearProperty(LocationClient.FIX_PROPERTY);
        manager.addLocationChangeLister(listener);
        manager.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(listener.last);
        assertFalse(manager.isLocationValid());
        LocationManager.LocData none = manager.getCurLocation(null);
        assertEquals(-1.0, none.latitude, 0);
        assertEquals(-1.0, none.longitude, 0);
    }
}
