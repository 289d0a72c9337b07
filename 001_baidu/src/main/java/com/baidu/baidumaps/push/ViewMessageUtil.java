/*
 * Shows a push as a plain notification. parsePushJson takes the title from aps.alert and the text
 * from ext.d.s, and onNewPush posts them with an empty intent. processPush takes no action on a
 * tap.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import org.json.JSONObject;

public class ViewMessageUtil extends BasePushHandler {
    private String title;
    private String text;

    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected ViewMessageUtil(Context context) {
        super(context);
    }

    @Override
    public void onNewPush(String strJson) {
        parsePushJson(strJson);
        if ((title == null) || "".equals(title)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.app_icon, title,
                System.currentTimeMillis());
        // The intent names no target and carries no extras.
        Intent intent = new Intent();
        // Shares request code and notification id with UndefinedMessageUtil, so each replaces the
        // other's notification and PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context,
                R.layout.undefined_push_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, text, pIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(getNotificationId(), notification);
    }

    @Override
    public void processPush(Bundle bundle, OpenApiController controller) {
    }

    protected int getNotificationId() {
        return R.layout.undefined_push_notification;
    }

    /**
     * Shares its key with UndefinedMessageUtil, so both check against one stored timestamp.
     */
    @Override
    protected String getPrefKey() {
        return "undefined_notification_used";
    }

    /**
     * Errors are swallowed, leaving earlier values in place; ext.l is not read here.
     */
    private void parsePushJson(String strJson) {
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject jsonAps = jsonObj.getJSONObject("aps");
            if (jsonAps != null) {
                title = jsonAps.getString("alert");
            }
            JSONObject ext = jsonObj.getJSONObject("ext");
            if (ext.has("d")) {
                JSONObject dObj = ext.getJSONObject("d");
                if (dObj.has("s")) {
                    text = dObj.getString("s");
                }
            }
        } catch (Exception e) {
        }
    }
}
