package com.baidu.baidumaps.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push: a message broadcast by the push service reaches the receiver and becomes a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobTest {

    @Test
    public void aPushMessageIsShownOnlyWhileTheCloudSwitchAllowsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        push.putExtra("message", "{'aps':{'alert':'新活动'},'ext':{'t':'view','d':{'s':'点击查看'}}}"
                .getBytes("UTF-8"));

        CloudConfigManager.getInstance().putConfig("push", new JSONObject("{'enable':'0'}"));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        CloudConfigManager.getInstance().putConfig("push", new JSONObject("{'enable':'1'}"));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("新活动", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}
