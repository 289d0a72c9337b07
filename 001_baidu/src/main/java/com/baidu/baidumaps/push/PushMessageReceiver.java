/*
 * Receives broadcasts from the push service. RECEIVE intents go to PushServiceManager. MESSAGE
 * intents are dropped unless both push switches are on; otherwise their byte payload is decoded as
 * UTF-8, the type is read from ext.t, and the message is handed to a new handler for that type,
 * whose onNewPush posts the notification.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 处理消息推送
 * 
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || (!"com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())
				    && !"com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction()))) {
			return;
		}
		if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {

			// 没有开启推送功能，主动抛弃消息
			if (!PushPreferences.getInstance(context).isPushEnabled() || !PushCommandHandler.isPushEnabled()) {
				return;
			}
			byte[] message = null;
			try {
				// getExtras can return null; the resulting exception is caught and leaves message
				// null, so the method returns below.
				message = intent.getExtras().getByteArray("message");
			} catch (Exception e) {
			}
			if (message == null) {
				return;
			}
			String strJson;
			String pushType;
			try {
				strJson = new String(message, "UTF-8");
				pushType = parsePushType(strJson);
				if (pushType == null) {
					return;// 解析失败, 不做处理
				}
				dispatchMessage(context, pushType, strJson);
			} catch (UnsupportedEncodingException e) {
				return;
			}
		} else if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) {
			PushServiceManager manager = PushServiceManager.getInstance(context);
			manager.onPushIntent(intent);		
		}
	}

	private void dispatchMessage(Context context, String pushType, String strJson) {
		// Each type gets a new handler instance, so no parsed state carries over between messages;
		// any other type string goes to UndefinedMessageUtil.
		if ("discount".equals(pushType)) {
	
			DiscountUtil util = new DiscountUtil(context);
			util.onNewPush(strJson);
			
		} else if ("bd2".equals(pushType)) {
			NearbySearchUtil nearbySearchUtil = new NearbySearchUtil(context);
			nearbySearchUtil.onNewPush(strJson);
		} else if ("groupon".equals(pushType)) {
			GrouponUtil grouponUtil = new GrouponUtil(context);
			grouponUtil.onNewPush(strJson);
		} else if ("lyr".equals(pushType)) {
			OpenLayerUtil layerUtil = new OpenLayerUtil(context);
			layerUtil.onNewPush(strJson);
		} else if ("view".equals(pushType)) {
			ViewMessageUtil util = new ViewMessageUtil(context);
			util.onNewPush(strJson);
		} else if ("download".equals(pushType)) {
			DownloadMessageUtil util = new DownloadMessageUtil(context);
			util.onNewPush(strJson);
		} else {
			UndefinedMessageUtil util = new UndefinedMessageUtil(context);
			util.onNewPush(strJson);
		}
	}

	/**
	 * Returns null when the JSON is malformed or lacks ext or t, and onReceive then drops the
	 * message.
	 */
	private String parsePushType(String strJson) {
		String type = null;
		try {
			JSONObject obj = new JSONObject(strJson);
			JSONObject obj_ext = obj.getJSONObject("ext");
			type = obj_ext.getString("t");
		} catch (Exception e) {
			// ignore
		}

		return type;
	}
}
