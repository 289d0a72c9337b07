package com.baidu.wallet.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmsManagerTest {

    private static String config(String version) {
        return "{\"style\":2,\"number\":1,\"version\":\"" + version + "\",\"content\":[{\"id\":4,\"name\":\"Transfer\","
                + "\"jump_type\":0}]}";
    }

    @Test
    public void onlyANewerServiceConfigIsSavedAndAnnounced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Handler handler = new Handler();
        CmsManager cms = new CmsManager(activity);
        PayServerStandIn server = PayServerStandIn.start();
        try {
            cms.getServiceConfigFromServer("2", handler);

            cms.onCacheSuccess(49153, null, config("2"));
            assertFalse(handler.hasMessages(100));
            assertNull(IOUtils.getLocalConfig(activity, "service.cfg"));

            cms.onCacheSuccess(49153, null, config("3"));
            assertTrue(handler.hasMessages(100));
            WalletConfigInfo saved = JsonUtil.fromJson(IOUtils.getLocalConfig(activity, "service.cfg"), WalletConfigInfo.class);
            assertEquals("3", saved.version);
            assertEquals("Transfer", saved.content[0].name);
        } finally {
            server.stop();
        }
    }
}
