/*
 * Schedules and cancels a daily repeating broadcast alarm that reminds the user about a favorite
 * address of type "home" or "company". setReminder works out the next time the given clock time
 * occurs and registers an RTC alarm that repeats every day from then. cancelReminder builds an
 * equal PendingIntent so that AlarmManager can match the alarm and remove it. Both methods build
 * their PendingIntent through createReminderIntent, which gives home request code 1 and company
 * request code 2, so the two reminders stay separate alarms.
 */
package com.baidu.baidumaps.route.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.baidu.platform.comapi.MapSdk;

public class FavoriteRemindAlarm {

    private AlarmManager alarmManager = (AlarmManager) MapSdk.getContext().getSystemService(Context.ALARM_SERVICE);

    // 设置Alarm于每天同一时刻触发
    public void setReminder(long time, String remindType) {
        if (alarmManager != null && time > 0) {

            PendingIntent pi = createReminderIntent(remindType);
            // 距离设定时刻的间隔turnTime
            long currentTimeMillis = System.currentTimeMillis();
            // A negative gap means the time has already passed today, so the first alarm moves one
            // day ahead. For example, with time at 08:00 and now at 09:00, turnTime is -1h,
            // becomes 23h, and the first alarm fires at 08:00 tomorrow.
            long turnTime = time - currentTimeMillis;
            if (turnTime < 0) {
                turnTime = DateUtils.DAY_IN_MILLIS + turnTime;
            }
            long startTime = currentTimeMillis + turnTime;
            // 每天重复
            alarmManager.setRepeating(AlarmManager.RTC, startTime, DateUtils.DAY_IN_MILLIS, pi);
        }
    }

    // 取消Alarm
    public void cancelReminder(String remindType) {
        if (alarmManager != null) {
            PendingIntent pi = createReminderIntent(remindType);
            alarmManager.cancel(pi);
        }
    }

    /**
     * 创建AlarmManager广播Intent
     * 
     * @param remindType 标记区分是常用地址的那种
     * @return
     */
    private PendingIntent createReminderIntent(String remindType) {
        Intent intent = new Intent();
        // 设定AlarmManager接收广播的Action声明
        intent.setAction("com.baidu.android.route.action.TRAFFIC_ALARM");
        // 附加常用地址的类型到Intent中
        intent.putExtra("favorite_remind_type", remindType);

        PendingIntent pi = null;
        // Any other remindType leaves pi null.
        if ("home".equals(remindType)) {
            pi = PendingIntent.getBroadcast(MapSdk.getContext(), 1, intent, 0);
        } else if ("company".equals(remindType)) {
            pi = PendingIntent.getBroadcast(MapSdk.getContext(), 2, intent, 0);
        }
        return pi;
    }

}
