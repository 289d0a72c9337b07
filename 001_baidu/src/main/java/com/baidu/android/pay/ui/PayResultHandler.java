package com.baidu.android.pay.ui;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * Reply handler for pay, shared by one-key and bind pay. MSG_SUCCESS goes to handlePayAccept and
 * returns early. Every other reply is counted as a failure under the event for the current mode,
 * with arg2 as the value.
 */
final class PayResultHandler extends BaseActivityHandler{
	final AbstractPayActivity activity;

	PayResultHandler(AbstractPayActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip = "";
		if (msg.obj instanceof String) {
			tip = (String) msg.obj;
		}
		// SMS sending ends on every reply, success included.
		activity.endSmsSend();
		switch (msg.what) {
		case Constants.MSG_SUCCESS:
			activity.handlePayAccept(msg);
			return;
		case Constants.MSG_CERT_ERROR:
			activity.showCertError(tip);
			break;
		case Constants.MSG_PWD_ERROR:
			activity.showPasswordError(tip);
			break;
		case Constants.MSG_SERVER_ERROR:
			activity.mDialogMsg = TextUtils.isEmpty(tip) ? activity
					.getString(ResourceUtil.getStringId(activity,
							"ebpay_pay_fail")) : tip;
			GlobalUtil.safeShowDialog(activity, 3, "");
			break;
		case Constants.MSG_RESOLVE_ERROR:
			activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_resolve_error"));
			GlobalUtil.safeShowDialog(activity, 3, "");
			break;
		default:
			super.handleMessage(msg);
			break;
		}
		// 只统计FAIL
		if (activity.isOneKeyPay) {
			PayStatisticsUtil.onEvent(activity, StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL,
					String.valueOf(msg.arg2));
		} else {
			PayStatisticsUtil.onEvent(activity, StatServiceEvent.BIND_PAY_ACCEPT_FAIL,
					String.valueOf(msg.arg2));
		}
		// Dialog 1 is closed on every path that reaches here.
		GlobalUtil
				.safeDismissDialog(activity, 1);
	}
}
