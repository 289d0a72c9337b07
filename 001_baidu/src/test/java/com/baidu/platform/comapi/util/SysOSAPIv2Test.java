package com.baidu.platform.comapi.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The system info that the start reads from the device and that every request carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysOSAPIv2Test {

    @Test
    public void initReadsTheInstalledPackageAndTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        SysOSAPIv2 info = SysOSAPIv2.getInstance();
        info.init();

        assertEquals(1, info.getVersionCode());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                info.getPhoneInfoBundle().getInt("screen_x"));
        assertEquals(MapSdk.getContext().getCacheDir().getAbsolutePath(), info.getOutputCache());
    }
}
