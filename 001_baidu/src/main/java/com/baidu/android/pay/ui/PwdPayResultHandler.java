/*
 * Handles pay replies for PwdPaySmsActivity. Unlike PayResultHandler, it does not end SMS sending,
 * shows cert and password errors the same way by putting the raw tip in mDialogMsg for dialog 3,
 * and always logs failures under the one-key event.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * Reply handler for password pay. MSG_SUCCESS goes to handlePayAccept and returns before the cleanup
 * below.
 */
@SuppressLint("HandlerLeak")
final class PwdPayResultHandler extends BaseActivityHandler{
	final PwdPaySmsActivity activity;

	PwdPayResultHandler(PwdPaySmsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip = "";
		if (msg.obj instanceof String) {
			tip = (String) msg.obj;
		}

		switch (msg.what) {
		case Constants.MSG_SUCCESS:
			activity.handlePayAccept(msg);
			return;
		case Constants.MSG_CERT_ERROR:
		case Constants.MSG_PWD_ERROR:
			// tip stays empty when obj is not a String, so dialog 3 may show no message for these
			// two cases.
			activity.mDialogMsg = tip;
			GlobalUtil.safeShowDialog(activity, 3, "");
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
		// Dialog 1 is dismissed for every non-success reply, including those passed to the base
		// class, before the failure event records arg2.
		GlobalUtil
				.safeDismissDialog(activity, 1);
		// 只统计FAIL
		PayStatisticsUtil.onEvent(activity, StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL,
				String.valueOf(msg.arg2));
	}
}
