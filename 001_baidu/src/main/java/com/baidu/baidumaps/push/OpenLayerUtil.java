/*
 * Handles layer pushes: onNewPush reads the alert, layer list, on flag and subtitle from the
 * payload. It posts a notification whose tap launches the app with the layer list under lyr.
 * processPush, given such a bundle, logs and reports the click and acts on each layer name it
 * knows (its, sat, indoor), then navigates to MapFramePage. Any exception, or a bundle without
 * lyr, goes to openFallback instead.
 */
package com.baidu.baidumaps.push;

import android.os.Handler;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.layer.event.LayerShowEvent;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OpenLayerUtil extends BasePushHandler {

    private String layers;
    private String title;
    private String desc;
    /**
     * Stays 0 when the payload has no on key; it is still sent in the extras under on.
     */
    private int layerOn;
    
    public OpenLayerUtil(Context context) {
	super(context);
    }

    protected int getLayoutId() {
	return R.layout.undefined_push_notification;
    }
    
    @Override
    protected String getPrefKey() {
	return "lyr_notification_used";
    }
    
    @Override
    public void onNewPush(String strJson){
	parsePayload(strJson);
	// Only a missing alert stops the post; layers may still be null at this point.
	if(title == null || "".equals(title)){
	    return;
	}
	NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification noti = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
	Intent intent = EntryUtils.createLaunchIntent();
	Bundle bundle = new Bundle();
	bundle.putString("push_type", getHandlerName());
	long timestamp = System.currentTimeMillis();
	bundle.putLong("timestamp", timestamp);
	bundle.putString("lyr", layers);
	bundle.putInt("on", layerOn);
        bundle.putString("mi", getMessageId(strJson));
	intent.putExtras(bundle);
	PendingIntent pintent = PendingIntent.getActivity(context, getLayoutId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);
	noti.setLatestEventInfo(context, title, desc, pintent);
	noti.flags |= Notification.FLAG_AUTO_CANCEL;
	notiMgr.notify(getLayoutId(), noti);
    }
    
    @Override
    public void processPush(Bundle bundle, OpenApiController apiController) {
	// 点击计数
	StatisticsManager.getInstance().addLog("layermsgclick");

	reportClick(bundle);
	if (bundle != null && bundle.containsKey("lyr")) {
	    String lyr = bundle.getString("lyr");
	    try {
		// The value is a comma-separated list such as its,sat; a null lyr throws here and ends in
		// the fallback.
		String[] layers = lyr.split(",");
		for (String layer : layers) {
		    if ("its".equals(layer)) {
			 // 将实时路况on/off设置为开
			new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().postSticky(new LayerShowEvent()), 300L);
		    } else if ("sat".equals(layer)) {
			// Satellite is set both in the saved map-mode config and on the current map view.
			MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
			MapViewFactory.getInstance().getMapView().setSatellite(true);
		    } else if ("indoor".equals(layer)) {
		    	// The setting is only written when indoor is off, so a layer that is already on is
		    	// left alone.
		    	if(!GlobalConfig.getInstance().isIndoorLayerOn()){
		    		GlobalConfig.getInstance().setIndoorLayerOnOff(true);
		    	}
		    }
		}
		PageNavigateAction pageRedirector = new PageNavigateAction(apiController, EntryUtils.LaunchMode.NORMAL_MODE);
		pageRedirector.navigateTo(MapFramePage.class);
	    } catch (Exception e) {
		// Layers switched on before the exception stay on; control goes to the fallback instead of
		// the map page.
		apiController.openFallback("");
	    }
	}else{
	    apiController.openFallback("");
	}
    }
    


    private void parsePayload(String json){
	try {
	    JSONObject obj = new JSONObject(json);
	    JSONObject aps = obj.getJSONObject("aps");
	    if (aps != null) {
		this.title = aps.getString("alert");
	    }
	    JSONObject obj_ext = obj.getJSONObject("ext");
	    // A missing ext or d throws into the catch, which keeps the title read above but leaves
	    // layers and desc null.
	    JSONObject obj_d = obj_ext.getJSONObject("d");
	    if (obj_d != null) {
		this.layers = obj_d.getString("lyr");
		if(obj_d.has("on")){
		    this.layerOn = obj_d.getInt("on");
		}
		if(obj_d.has("s")){
		    this.desc = obj_d.getString("s");
		}
	    }
	} catch (Exception e) {
	    // ignore
	}
    }
    
}
