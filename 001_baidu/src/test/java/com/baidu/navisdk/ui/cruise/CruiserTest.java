package com.baidu.navisdk.ui.cruise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.util.location.BNSysLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Cruising: GPS fixes reach the host, back leaves the map first and then cruising. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CruiserTest {

    private final List<String> host = new ArrayList<String>();

    @After
    public void tearDown() {
        BCruiser.destory();
        CruiseViewController.destory();
        BNSysLocationManager.getInstance().unInit();
    }

    @Test
    public void backLeavesTheMapFirstAndThenCruising() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BNaviModuleManager.initContext(activity);
        BNaviModuleManager.setupBase(false);
        BCruiser cruiser = BCruiser.getInstance();
        activity.setContentView(cruiser.init(activity, null, null));
        cruiser.setListener(new IBCruiserListener() {
            public void notifyStartCruiser() {
                host.add("start");
            }

            public void notifyQuitCruiser() {
                host.add("quit");
            }

            public void notifyLoacteData(LocData locData) {
                host.add("fix " + (int) locData.speed);
            }

            public void onPageJump(int jumpTiming, Object arg) {
                host.add("jump " + jumpTiming);
            }
        });
        cruiser.startCruise();
        assertFalse(BCruiser.hasLocation());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setSpeed(12);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BCruiser.hasLocation());

        CruiseViewController.getInstance().onClickMapMode();
        assertFalse(cruiser.onBackPressed());
        assertEquals(2, host.size());
        assertTrue(cruiser.onBackPressed());
        assertEquals("[start, fix 12, quit, jump 1]", host.toString());
    }
}
