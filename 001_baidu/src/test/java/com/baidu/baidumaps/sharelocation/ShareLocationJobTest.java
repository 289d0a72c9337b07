package com.baidu.baidumaps.sharelocation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.widget.LocationBubbleView.ShareType;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Share location: which bubble a tapped marker opens, mine or another's, a place or the destination. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareLocationJobTest {

    @Test
    public void aMarkerOpensTheBubbleOfItsOwnerAndKind() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        ShareLocationController share = ShareLocationController.getInstance();
        String me = SysOSAPIv2.getInstance().getCuid();

        assertEquals(ShareType.SHARE_DESTINATION, share.getShareType("friend", true, 1));
        assertEquals(ShareType.SHARE_LOCATION_ME, share.getShareType(me, false, 0));
        assertEquals(ShareType.SHARE_DESTINATION_ME, share.getShareType(me.toUpperCase(), true, 0));
        assertEquals(ShareType.SHARE_LOCATION_OTHER, share.getShareType("friend", false, 0));
        assertEquals(ShareType.SHARE_DESTINATION_OTHER, share.getShareType("friend", true, 0));
        // my own position shows no distance to myself
        assertEquals("", share.getDistanceText(new Point(1, 2), me, ShareType.SHARE_LOCATION_ME));
    }
}
