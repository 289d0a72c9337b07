/*
 * Turns a traffic-alarm broadcast into a tray notification. onReceive accepts only the
 * TRAFFIC_ALARM action, reads the remind type from the intent, skips weekends when that type's
 * cycle setting is 1, and hands the type to TrafficNotifier. The notification opens the app's
 * launch intent, carrying shortcut extras for the home or company type.
 */
package com.baidu.baidumaps.route.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.navisdk.util.common.StringUtils;

public class TrafficRemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null
                || StringUtils.isEmpty(intent.getAction())
                || !"com.baidu.android.route.action.TRAFFIC_ALARM".equals(intent.getAction())) {
            return;
        }
        // The type may be null when the extra is missing; it is passed on as is.
        String type = intent.getStringExtra("favorite_remind_type");

        // A cycle of 1 suppresses the reminder on weekends; any other cycle value shows it
        // regardless of the day.
        if (RoutePreferences.getInstance().getTrafficRemindCycle(type) == 1 && RouteUtils.isWeekend()) {
            return;
        }
        TrafficNotifier notification = new TrafficNotifier(context);
        notification.showNotification(type);
    }

    public static final class TrafficNotifier {
        private Context context;

        public TrafficNotifier(Context context) {
            this.context = context;
        }

        public void showNotification(String type) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.notification_icon, "百度地图", System.currentTimeMillis());
            Intent intent = EntryUtils.createLaunchIntent();

            // Tapping starts the launch activity in a fresh task, clearing whatever task was
            // there.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Bundle bundle = new Bundle();
            bundle.putString(ShortcutSettingPage.vehicleTypeKey, "驾车");
            bundle.putString("favorite_remind_type", "trafficRemind");
            // Extras are attached only for company or home; any other type launches without them
            // and also gets no title or text set below.
            if (type != null && type.equals("company")) {
                bundle.putString("nav_short_cut", "nav_company");
                intent.putExtras(bundle);
            } else if (type != null && type.equals("home")) {
                bundle.putString("nav_short_cut", "nav_home");
                intent.putExtras(bundle);
            }

            // The request code and the notification id are the same resource id, so each new alarm
            // replaces the previous notification, and FLAG_UPDATE_CURRENT puts the new extras on
            // the existing PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(context,
                    com.baidu.navisdk.R.string.nsdk_string_rp_toast_set_start_failed, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if ("home".equals(type)) {
                notification.setLatestEventInfo(context, "百度地图", "下班时间到了，看看回家堵不堵吧！", pIntent);
            } else if ("company".equals(type)) {
                notification.setLatestEventInfo(context, "百度地图", "上班时间到了，看看去公司堵不堵吧！", pIntent);
            }
            notification.defaults = Notification.DEFAULT_SOUND;
            // The notification is removed once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(com.baidu.navisdk.R.string.nsdk_string_rp_toast_set_start_failed, notification);
        }
    }
}
