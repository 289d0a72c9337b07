package com.baidu.baidumaps.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.share.carconnect.bluetooth.SendToLexusTask;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Social share and send to car: the screens the share intents open, and what they do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String target(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void aDirectShareOpensTheShareScreenThatHandsTheTextToTheMessagingApp() {
        MapSdk.init(app);
        ResolveInfo messaging = new ResolveInfo();
        messaging.activityInfo = new ActivityInfo();
        messaging.activityInfo.packageName = "com.android.mms";
        messaging.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), messaging);

        new ShareManager().launchDirect(app, new SmsShareItem("这里是：天安门"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialShareSelectActivity.class.getName(), target(share));

        SocialShareSelectActivity screen = Robolectric.buildActivity(SocialShareSelectActivity.class, share)
                .setup().get();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity", sms.getComponent().getClassName());
        assertEquals("这里是：天安门", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sendToCarOpensTheBluetoothScreenForThePlace() {
        Bundle poi = new Bundle();
        poi.putString("poi_name", "西单");
        poi.putString("poi_addr", "西城区");
        poi.putInt("poiX", 12956000);
        poi.putInt("poiY", 4825950);
        Intent intent = new Intent("baidumaps.intent.action.SENDTOLEXUS");
        intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", poi);
        assertEquals(SendToLexusTask.class.getName(), target(intent));

        SendToLexusTask screen = Robolectric.buildActivity(SendToLexusTask.class, intent).setup().get();
        assertEquals("西单", ((TextView) screen.findViewById(R.id.tv_poiname)).getText().toString());
        assertEquals("西城区", ((TextView) screen.findViewById(R.id.tv_poiaddress)).getText().toString());
    }
}
