package com.baidu.android.pay.ui;

import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Reply handler for sending the SMS. SMS sending ends and dialog 1 closes before any branch runs.
 */
final class SmsSendHandler extends BaseActivityHandler{
	final AbstractPayActivity activity4;

	SmsSendHandler(AbstractPayActivity activity) {
		super(activity);
		this.activity4 = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip = "";
		if (msg.obj instanceof String) {
			tip = (String) msg.obj;
		}
		activity4.endSmsSend();
		GlobalUtil.safeDismissDialog(activity4, 1);
		switch (msg.what) {
		case -57344:
			activity4.resetState();
			break;
		case -57352:
			activity4.showCertError(tip);
			break;
		case -57350:
			activity4.showPasswordError(tip);
			break;
		// Codes not listed here are handled by the base handler.
		default:
			activity4.endSmsSend();
			super.handleMessage(msg);
			break;
		}
	}
}
