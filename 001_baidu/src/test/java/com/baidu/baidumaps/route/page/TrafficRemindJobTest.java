package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Calendar;

/**
 * Traffic reminder: the commute to the home address set on, its time and days chosen, and the
 * alarm's notification opening the route home.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRemindJobTest {

    private MapsActivity maps;

    @Test
    public void theHomeReminderIsSetAndItsAlarmNotifiesTheRouteHome() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // the home address, as the shortcut settings keep it
        Preferences.build(maps).putString("shortcut_home_address", "西单");
        Preferences.build(maps).putString("shortcut_home_geo", "12956000,4825950");
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteNavigationEntrancePage.class.getName());
        idle();
        click(top().getView().findViewById(R.id.icon_nav_remind));
        assertEquals(RouteTrafficRemindPage.class, top().getClass());
        View home = top().getView().findViewById(R.id.favorite_address_switch);
        assertEquals("西单", text(R.id.traffic_remind_address));

        click(home);
        click(top().getView().findViewById(R.id.traffic_remind_content_settings));
        assertEquals(RouteTrafficSettingsPage.class, top().getClass());
        click(top().getView().findViewById(R.id.remind_time_every));
        click(top().getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout));
        assertEquals(RouteTrafficRemindPage.class, top().getClass());

        AlarmManager alarms = (AlarmManager) maps.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(DateUtils.DAY_IN_MILLIS, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));

        alarm.operation.send();
        idle();
        Notification shown = shadowOf((NotificationManager) maps.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("nav_home", open.getStringExtra("nav_short_cut"));
    }

    private BasePage top() {
        return (BasePage) maps.getPageStack().peek();
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
