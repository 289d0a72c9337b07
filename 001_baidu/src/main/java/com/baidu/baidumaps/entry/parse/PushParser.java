/*
 * Instantiates a push handler from the class name in the bundle's push_type and lets it process
 * the push. The class must be a BasePushHandler subtype with a public Context constructor, and it
 * is built with the controller's activity. Any lookup, type or construction failure opens the
 * fallback with an empty message.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.push.BasePushHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 处理push
 * 
 *
 */
public class PushParser extends BaseParser2 {
	
	public PushParser(EntryController controller) {
		super(controller);
	}

	public void parsePush(Bundle bundle) {
		Context context = controller.getActivity();
		String type = bundle.getString("push_type");
		try {
			Class<?> aClass = Class.forName(type);
			// 只实例化push处理类
			if (!BasePushHandler.class.isAssignableFrom(aClass)) {
				controller.openFallback("");
				return;
			}
			Constructor<?> constructor = aClass.getConstructor(Context.class);
			BasePushHandler utils = (BasePushHandler) constructor.newInstance(context);
			dispatchPush(utils, bundle);
		} catch (ClassNotFoundException|NoSuchMethodException|InvocationTargetException|InstantiationException|IllegalAccessException e) {
			controller.openFallback("");
		} catch (Exception e) {
			controller.openFallback("");
		}
	}

	private void dispatchPush(final BasePushHandler util, Bundle bundle) {
		Context context = controller.getActivity();
		long timestamp = bundle.getLong("timestamp", -1L);
		// The push is processed only when the handler's timestamp check passes; a missing
		// timestamp is passed as -1.
		if (util.checkAndSaveTimestamp(context, timestamp)) {
			util.processPush(bundle, controller);
		}
	}
}
