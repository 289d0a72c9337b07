/*
 * Receives native cloud messages (what 522) from MessageProxy and fetches the payload that arg2
 * identifies from the native module. It then routes the payload, by its type field, to the
 * listener held in its CommandRegistry. When a listener handles a command, the handler sends the
 * command's id and type back to native code. Until setCloudId runs, cloudId is -1 and every
 * message is dropped.
 */
package com.baidu.platform.comapi.cloudcontrol;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.cloudcontrol.JNICloudControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端控制消息的处理
 */
class CloudMessageHandler extends Handler {

	static final String TAG = CloudMessageHandler.class.getSimpleName();
	
	private int cloudId = -1;
	
	private CommandRegistry registry;
	
	CloudMessageHandler() {
		registry = new CommandRegistry();
	}
	
	void registerHandler() {
		MessageProxy.registerMessageHandler(522, this);
	}

	void unregisterHandler() {
		MessageProxy.unRegisterMessageHandler(522, this);
		// Unregistering also drops all listeners, so a handler created later starts with an empty
		// registry.
		registry.clear();
	}

	public void handleMessage(Message msg) {
		if (msg.what == 522) {
			processMessage(msg);
		} else {
			super.handleMessage(msg);
		}
	}

	boolean addListener(String command, CloudCommandListener listener) {
		return registry.register(command, listener);
	}
	
	boolean removeListener(String command, CloudCommandListener listener) {
		return registry.unregister(command, listener);
	}
	
	void setCloudId(int id) {
		cloudId = id;
	}
	
	private void processMessage(Message msg) {
		// arg1为零且云ID有效时执行此处的消息处理，否则舍弃该消息
		if (msg.arg1 == 0 && cloudId != -1) {
			// arg2 selects which pending payload the native module returns.
			String message = JNICloudControl.GetCloudData(cloudId, msg.arg2);
			dispatchMessage(message);
		}
	}

	private void dispatchMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject cloudObject = new JSONObject(message);
				// Missing fields fall back to 0 for id, an empty string for type and null for
				// content. A message without a content object is still dispatched, with null
				// content.
				int id = cloudObject.optInt("id");
				String command = cloudObject.optString("type");
                JSONObject content = cloudObject.optJSONObject("content");

				boolean isDispatched = registry.dispatch(command, content);

				// 消息转发处理完成后，执行命令的完成信息回调
				if (isDispatched) {
					// The acknowledgement holds only id and type; for id 5 and type "x" it is
					// {"id":5,"type":"x"}.
					JSONObject callBackObject = new JSONObject();
					callBackObject.put("id", id);
					callBackObject.put("type", command);
					JNICloudControl.DoCallback(cloudId, callBackObject.toString());
				}
			} catch (JSONException e) {
				// 格式错误的消息被忽略
			}
		}
	}

}
