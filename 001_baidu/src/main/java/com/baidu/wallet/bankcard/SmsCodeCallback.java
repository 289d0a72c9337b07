package com.baidu.wallet.bankcard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * Result of sending the unbind SMS: a failure is shown under the code field and the send button
 * is usable again at once.
 */
class SmsCodeCallback extends Handler {
    final IdentifyCodeCheckingActivity activity;

    SmsCodeCallback(IdentifyCodeCheckingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != Constants.MSG_SUCCESS) {
            activity.smsErrorView.setVisibility(View.VISIBLE);
            activity.smsErrorView.setText(msg.obj instanceof String && ((String) msg.obj).length() > 0
                    ? (String) msg.obj : ResourceUtil.getString(activity, "ebpay_send_fail"));
            activity.sendSmsEnd();
        }
    }
}
