/*
 * Turns the welcome screen's user info reply into the next step for WelcomeActivity. On success it
 * logs a create-order event with mSpNo and loads the data; otherwise it shows a toast with the
 * reason and calls back the client.
 */
package com.baidu.android.pay.ui;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * Handles the user info reply on the welcome screen. Every path except a usable MSG_SUCCESS reply
 * ends by calling back the client.
 */
class WelcomeHandler extends BaseActivityHandler {

	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.MSG_SUCCESS:
			PayStatisticsUtil.onEvent(activity, StatServiceEvent.CREATE_ORDER,
					activity.mSpNo);
			// A false result from setUserInfoData is treated like a failure and cancels back to
			// the client.
			if (!activity.setUserInfoData(msg.getData())) {
				activity.callBackClientCancel();
			}
			break;
		case Constants.MSG_NO_NETWORK:
			activity.toast(ResourceUtil.getString(activity,
					"ebpay_no_network"));
			activity.callBackClientCancel();
			break;
		case Constants.MSG_NOT_LOGIN:
			activity.toast(ResourceUtil.getString(activity,
					"ebpay_not_login"));
			// Not logged in is the only case that logs the account out and reports error code 4
			// instead of a cancel.
			Account.getInstance(activity).logout();
			activity.callBackClientError(4, null);
			break;
		default:
			String tip = "";
			if (msg.obj != null && msg.obj instanceof String) {
				tip = (String) (msg.obj);
			}

			if (TextUtils.isEmpty(tip)) {
				tip = ResourceUtil.getString(activity,
						"ebpay_get_userinfo_error");
			}
			activity.toast(tip);
			activity.callBackClientCancel();
			break;
		}
	}
}
