/*
 * Handles SMS verification on pay screens and also drives the resend countdown through 1024
 * messages it posts to itself on activity.smsHandler. A failed verify ends sending, logs a failure
 * event and shows a toast; success copies send_sms_by_bfb into bindFastInfo.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

@SuppressLint("HandlerLeak")
final class SmsVerifyHandler extends BaseActivityHandler{
	final AbstractPayActivity activity;

	SmsVerifyHandler(AbstractPayActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// obj is cast straight to String, so it must be a String or null here. The server text is
		// used only when it is non-empty and arg2 is at least -1.
		case -57351:
			activity.endSmsSend();
			PayStatisticsUtil.onEvent(activity,StatServiceEvent.VERFY_SMS_FAIL, "");
			String tip = "";
			if (!TextUtils.isEmpty((String) msg.obj) && msg.arg2 >= -1) {
				tip = (String) msg.obj;
			}else {
				tip = activity.getString(ResourceUtil.getStringId(activity,
						"ebpay_send_fail"));
			}
			activity.showToast(tip);
			break;
		case Constants.MSG_SUCCESS:
			// getData never returns null, but the result may be missing or lack content; then only
			// the success event is logged.
			Bundle bd = msg.getData();
			CheckCardInfoResponse ccr = (CheckCardInfoResponse) bd
					.getSerializable("extra_pay_result");
			if (ccr != null && ccr.content != null) {
				LogUtil.logd("ccr.content.send_sms_by_bfb="
						+ ccr.content.send_sms_by_bfb);
				activity.bindFastInfo
						.setmNeedSms(ccr.content.send_sms_by_bfb);
			}
			PayStatisticsUtil.onEvent(activity,StatServiceEvent.VERIFY_SMS_SUCCESS, "");
			break;
		case 1024:
			// 重发倒计时，每秒一次
			activity.smsCountdown -= 1;
			// Example: smsCountdown 2 becomes 1, the label shows 1, and another 1024 is posted in
			// 1000 ms. On the next message it reaches 0, the label resets, pending 1024 messages
			// are removed and sendSmsEnd(false, true) runs.
			if (activity.smsCountdown > 0) {
				activity.changeSmsText(activity.getResources().getString(
						ResourceUtil.getStringId(activity, "ebpay_resend_lable"),
						activity.smsCountdown));

				activity.smsHandler
						.sendEmptyMessageDelayed(1024, 1000);
			} else {
				activity.smsCountdown = 0;
				activity.changeSmsText(ResourceUtil.getString(activity,
						"ebpay_get_sms_code"));
				activity.smsHandler.removeMessages(1024, null);

				activity.sendSmsEnd(false, true);
			}
			break;
		default:
			activity.endSmsSend();
			super.handleMessage(msg);
			break;
		}
	}
}
