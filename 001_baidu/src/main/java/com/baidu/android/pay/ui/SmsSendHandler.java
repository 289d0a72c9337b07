/*
 * Handles the reply to an SMS send request on pay screens. It always ends the send state and
 * dismisses dialog 1 first, then resets state on success, shows cert or password errors, or passes
 * anything else to BaseActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.util.GlobalUtil;

final class SmsSendHandler extends BaseActivityHandler{
	final AbstractPayActivity activity;

	SmsSendHandler(AbstractPayActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip = "";
		if (msg.obj instanceof String) {
			tip = (String) msg.obj;
		}
		activity.endSmsSend();
		GlobalUtil.safeDismissDialog(activity, 1);
		switch (msg.what) {
		case Constants.MSG_SUCCESS:
			activity.resetState();
			break;
		case Constants.MSG_CERT_ERROR:
			activity.showCertError(tip);
			break;
		case Constants.MSG_PWD_ERROR:
			activity.showPasswordError(tip);
			break;
		default:
			activity.endSmsSend();
			super.handleMessage(msg);
			break;
		}
	}
}
