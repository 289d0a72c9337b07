/*
 * Handles groupon pushes the same way as the discount handler: PushPayload parses the JSON and a
 * notification is posted. Tapping it launches the app with coordinates, keyword, radius, subtitle,
 * point and message id in the extras. processPush logs a groupon click before calling the base
 * class's click-report and nearby-search helpers. It shares its preference key and layout id with
 * DiscountUtil, so the two post under one notification id.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.platform.comapi.statistics.StatisticsManager;

public class GrouponUtil extends BasePushHandler{

    public GrouponUtil(Context context) {
	super(context);
    }

    protected int getLayoutId(){
	return R.layout.discount_notification;
    }
    
    @Override
    protected String getPrefKey() {
	return "premium_notification_used";
    }
    
    @Override
    public void onNewPush(String strJson){

	PushPayload discountMessage = PushPayload.parse(strJson);
	if(discountMessage == null){
	  return;
	}
	NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	// The alert text is both the ticker shown when the notification is posted and, below, the
	// notification title.
	Notification noti = new Notification(R.drawable.app_icon,
		discountMessage.alert,  System.currentTimeMillis());
	Intent intent = EntryUtils.createLaunchIntent();
	long timestamp = System.currentTimeMillis();
	Bundle bundle = new Bundle();
	bundle.putString("push_type", getHandlerName());
	bundle.putLong("timestamp", timestamp);
	bundle.putInt("x", discountMessage.posX);
	bundle.putInt("y", discountMessage.posY);
	bundle.putString("wd", discountMessage.keyword);
	bundle.putInt("r", discountMessage.radius);
	bundle.putString("s", discountMessage.subtitle);
	bundle.putString("pt", discountMessage.point);
        bundle.putString("mi", getMessageId(strJson));
	intent.putExtras(bundle);
	PendingIntent pintent = PendingIntent.getActivity(context, getLayoutId(),
		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	noti.setLatestEventInfo(context, discountMessage.alert, discountMessage.subtitle, pintent);
	noti.flags |= Notification.FLAG_AUTO_CANCEL;
	// notify with a fixed id replaces any notification already shown with that id rather than
	// adding another.
	notiMgr.notify(getLayoutId(), noti);

    }
    @Override
    public void processPush(Bundle bundle, OpenApiController apiController){
	//点击计数
	StatisticsManager.getInstance().addLog("grouponmsgclick");
	
	reportClick(bundle);
	
	handleNearbySearch(bundle, apiController);
    }

    
}
