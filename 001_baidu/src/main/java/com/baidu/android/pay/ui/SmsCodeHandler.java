/*
 * Handles the reply to an SMS code request on PwdPaySmsActivity. Success shows a sent tip, with
 * the mobile number masked when known, and saves the response channel_no as smsSerial. Failure
 * shows an error tip, cancels countDownTimer and makes getCodeButton usable again.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.LogUtil;

import java.io.Serializable;

class SmsCodeHandler extends Handler {
	final PwdPaySmsActivity activity;

	SmsCodeHandler(PwdPaySmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		if (msg.what == Constants.MSG_SUCCESS) {
			// 设置短信验证手机号
			if(activity.card.mobile != null && activity.card.mobile.length() > 7) {
				String mobile = new StringBuilder(activity.card.mobile.substring(0, 3)).append("****")
    					.append(activity.card.mobile.substring(7)).toString();
				activity.tipTopLeft.setText(String.format(
						ResourceUtil.getString(activity, "ebpay_valid_code_sent"), mobile));
			}else {
				activity.tipTopLeft.setText(String.format(
						ResourceUtil.getString(activity, "ebpay_sms_sent"), ""));
			}

			Bundle bd = msg.getData();
			if (null != bd) {
				Serializable smsResponse = bd.getSerializable("extra_pay_result");
				if(null != smsResponse && smsResponse instanceof CheckCardInfoResponse) {
					activity.smsSerial = ((CheckCardInfoResponse) smsResponse).content.channel_no;
				}
			}
		} else {
			LogUtil.d("getSmsCode. handleMessage. code = " + msg.arg2
					+ ", msg = " + (String) msg.obj);
			String tip = "";
			// Tip order: no network first, then the server text if it is non-empty and arg2 is at
			// least -1, else the send-fail string. obj must be a String or null for these casts.
			if (msg.what == Constants.MSG_NO_NETWORK) {
				tip = ResourceUtil.getString(activity, "fp_no_network");
			} else if (!TextUtils.isEmpty((String) msg.obj) && msg.arg2 >= -1) {
				tip = (String) msg.obj;
			}else {
				tip = activity.getString(ResourceUtil.getStringId(activity,
						"ebpay_send_fail"));
			}
			activity.tipTopLeft.setText(tip);

			if (activity.countDownTimer != null) {
				activity.countDownTimer.cancel();
			}
			activity.getCodeButton.setClickable(true);
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton.setText(ResourceUtil.getStringId(activity,
						"ebpay_get_sms_code"));
		}

	}
}
