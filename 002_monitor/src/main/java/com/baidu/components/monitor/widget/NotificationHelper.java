/*
 * Posts and cancels system notifications keyed by a message's eid, so the notification posted by
 * showNotification can be cleared by the dialog's button handler using the same id. Posting goes
 * through MonitorEntity.baseActivity, which must be set first, and cancelling requires an Activity
 * context.
 */
package com.baidu.components.monitor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.model.message.IMessage;

import java.net.URISyntaxException;

public class NotificationHelper {

    @SuppressLint("NewApi")
    public static void showNotification(IMessage message) {
        // A URI parse failure is only printed and leaves targetIntent null.
        Intent targetIntent = null;
        String url = "component?comName=monitor&param={}";
        try {
            // Intent.getIntent parses an intent: URI string; the resulting intent is what the
            // PendingIntent launches when the notification is tapped.
            targetIntent = Intent.getIntent("intent://map/" + url + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap.customGear;end");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Notification n = new Notification();
        PendingIntent ip = PendingIntent.getActivity(MonitorEntity.baseActivity, 0, targetIntent, 0);
        // drawable resource id of the notification icon in the host app
        n.icon = 2130838561;
        n.tickerText = message.displayStr();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.setLatestEventInfo(MonitorEntity.baseActivity, "百度地图", message.displayStr(), ip);
        NotificationManager nm = (NotificationManager) MonitorEntity.baseActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The eid is the notification id, so a second message with the same eid replaces the
        // first.
        nm.notify(message.getEid(), n);
    }

    /**
     * The context is cast to Activity, so it must be one; cancelling an id with no posted
     * notification does nothing.
     */
    public static void cancelNotification(Context c, int notifyId) {
        ((NotificationManager) ((Activity) c).getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
