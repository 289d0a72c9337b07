package com.baidu.baidumaps.route.page;

import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.widget.RouteTrafficRemindView;
import com.baidu.baidumaps.personalcenter.CommonPlaceJobTest;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Traffic reminder, from the navi page: the home address set from its prompt, the commute home set
 * on, its time and days chosen, and the alarm's notification opening the route home.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRemindJobTest {

    private MapsActivity maps;

    @Test
    public void theHomeReminderIsSetAndItsAlarmNotifiesTheRouteHome() throws Exception {
        maps = startMap();
        tap(maps, "navi");
        assertEquals(RouteNavigationEntrancePage.class, top(maps).getClass());
        // with no home address, the home row's words open the common places
        tapOn(top(maps).getView().findViewById(R.id.itemtext_home));
        assertEquals(ShortcutSettingPage.class, top(maps).getClass());
        top(maps).goBack();
        idle(2);
        click(top(maps).getView().findViewById(R.id.icon_nav_remind));
        assertEquals(RouteTrafficRemindPage.class, top(maps).getClass());
        // with no home address the switch asks to set one: home is set to 西单 by search
        click(top(maps).getView().findViewById(R.id.favorite_address_switch));
        tapOn(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置"));
        assertEquals(ShortcutSettingPage.class, top(maps).getClass());
        CommonPlaceJobTest.save(maps, 0, "西单");
        top(maps).goBack();
        idle(2);
        assertEquals(RouteTrafficRemindPage.class, top(maps).getClass());
        View home = top(maps).getView().findViewById(R.id.favorite_address_switch);
        assertEquals("西单", text(R.id.traffic_remind_address));
        // the company's row shows under the home's
        ViewGroup rows = first(top(maps).getView(), RouteTrafficRemindView.class);
        TextView company = (TextView) withText(rows, "去公司");
        assertTrue(company.isShown() && company.getHeight() > 0);

        click(home);
        tapOn(top(maps).getView().findViewById(R.id.traffic_remind_time));
        assertEquals(RouteTrafficSettingsPage.class, top(maps).getClass());
        click(top(maps).getView().findViewById(R.id.remind_time_every));
        click(top(maps).getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout));
        assertEquals(RouteTrafficRemindPage.class, top(maps).getClass());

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

    private String text(int id) {
        return ((TextView) top(maps).getView().findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        tapOn(view);
    }
}
