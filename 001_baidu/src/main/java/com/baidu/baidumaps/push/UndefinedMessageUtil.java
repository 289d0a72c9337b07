/*
 * Handles general pushes. parsePushJson fills title from aps.alert, text from ext.d.s and pushUrl
 * from ext.l, and onNewPush posts a notification that relaunches the app with the URL in its
 * extras. On a tap, processPush sends app map-scheme URLs to OpenApiParser and invalid ones to the
 * fallback. Valid web URLs open in WebShellPage after a location request, with appendParams adding
 * loc when a fix is valid.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.LaunchMode;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.mapframework.webshell.WebShellPage;

import org.json.JSONObject;

public class UndefinedMessageUtil extends BasePushHandler {
    private String pushUrl;
    private String title;
    private String text;

    public UndefinedMessageUtil(Context context) {
        super(context);
    }

    @Override
    public void onNewPush(String strJson) {
        parsePushJson(strJson);
        // With no title there is no notification; parse errors are swallowed, so malformed JSON
        // usually stops here.
        if ((title == null) || "".equals(title)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.app_icon, title, System.currentTimeMillis());
        Intent intent = EntryUtils.createLaunchIntent();
        // Extras are attached only when a URL was given; a bundle without url makes processPush
        // fall back.
        if (!TextUtils.isEmpty(pushUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("push_type", getHandlerName());
            long time = System.currentTimeMillis();
            bundle.putLong("timestamp", time);
            bundle.putString("url", pushUrl);
            bundle.putString("mi", getMessageId(strJson));
            intent.putExtras(bundle);
        }
        // A constant request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras, and the constant notification id replaces the previous notification, so only
        // the latest push of this kind stays tappable.
        PendingIntent pintent = PendingIntent
                .getActivity(context, R.layout.undefined_push_notification, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, text, pintent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(getNotificationId(), notification);

        // Cleared so the next push doesn't reuse this title or URL.
        title = null;
        pushUrl = null;
    }

    @Override
    public void processPush(Bundle bundle, final OpenApiController controller) {
        reportClick(bundle);
        if (bundle != null && bundle.containsKey("url")) {
            final String url = bundle.getString("url");
            if (url != null && (url.startsWith("bdapp://map/") || url
                    .startsWith("baidumap://map/"))) {
                OpenApiParser openApiParser = new OpenApiParser(controller);
                openApiParser.handleUrl(url);
            } else if (!URLUtil.isValidUrl(url)) {
                controller.openFallback("");
            } else {
                LocationWaiter helper = new LocationWaiter();
                helper.requestLocation(new LocationWaiter.LocationCallback2() {
                    @Override
                    public void onLocationReady() {
                        openWebPage(controller, appendParams(url));
                    }
                });
            }
        } else {
            controller.openFallback("");
        }
    }

    private void openWebPage(OpenApiController controller, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);

        PageNavigateAction pageRedirector = new PageNavigateAction(controller,
                LaunchMode.NORMAL_MAP_MODE);
        pageRedirector.navigateTo(WebShellPage.class, bundle);
    }

    /**
     * The same resource id is the PendingIntent request code above and is also used by
     * ViewMessageUtil.
     */
    protected int getNotificationId() {
        return R.layout.undefined_push_notification;
    }

    /**
     * Same key as ViewMessageUtil, so both read and write one stored timestamp in
     * checkAndSaveTimestamp.
     */
    @Override
    protected String getPrefKey() {
        return "undefined_notification_used";
    }

    /**
     * Exceptions are swallowed, so fields set before the failing step keep their values; e.g. with
     * aps but no ext, only title changes.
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
            if (ext.has("l")) {
                pushUrl = ext.getString("l");
            }
        } catch (Exception e) {
        }
    }
}
