/*
 * Turns a download push into a notification that opens a web link. parsePayload fills title, link
 * and an optional description from the JSON, and onNewPush posts only when both a title and a
 * valid URL were found. Tapping fires a plain ACTION_VIEW intent on the link rather than the app's
 * launch intent.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import org.json.JSONObject;

public class DownloadMessageUtil extends BasePushHandler {

    private String title;
    private String desc;
    private String linkUrl;

    public DownloadMessageUtil(Context context) {
	super(context);
    }
    
    @Override
    public void onNewPush(String strJson) {
	parsePayload(strJson);
	// parsePayload swallows its own errors, so these checks are the only guard. A missing aps, ext
	// or l key, or an invalid URL, leaves a field null, and then nothing is posted.
	if (title == null || "".equals(title) || linkUrl == null || "".equals(linkUrl)) {
	    return;
	}
	NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification noti = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
	
	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	intent.setData(Uri.parse(linkUrl));
	PendingIntent pintent = PendingIntent.getActivity(context, getLayoutId(),
		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	noti.setLatestEventInfo(context, title, desc, pintent);
	noti.flags |= Notification.FLAG_AUTO_CANCEL;
	notiMgr.notify(getLayoutId(), noti);
    }

    @Override
    public void processPush(Bundle bundle, OpenApiController apiController) {
	
	
    }

    protected int getLayoutId() {
	return R.layout.undefined_push_notification;
    }

    @Override
    protected String getPrefKey() {
	return "undefined_notification_used";
    }

    /**
     * Fields are set in order, so an exception part way through keeps the values already read; a
     * missing d or s only leaves desc null.
     */
    private void parsePayload(String json) {
	try {
	    JSONObject obj = new JSONObject(json);
	    JSONObject aps = obj.getJSONObject("aps");
	    if (aps != null) {
		this.title = aps.getString("alert");
	    }
	    JSONObject ext = obj.getJSONObject("ext");
	    this.linkUrl = ext.getString("l");
	    if (!URLUtil.isValidUrl(linkUrl)) {
		this.linkUrl = null;
	    }
	    if (ext.has("d")) {
	        JSONObject extd = ext.getJSONObject("d");
	        if (extd.has("s")) {
	            desc = extd.getString("s");
	        }
	    }
	} catch (Exception e) {
	    // ignore
	}
    }
}
