package com.baidu.wallet.bankcard;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.resource.ResourceUtil;

/**
 * The resend countdown: each what=1 takes countdownStep seconds off and shows what is left, until
 * sending is allowed again.
 */
class CountdownHandler extends Handler {
    final IdentifyCodeCheckingActivity activity;

    CountdownHandler(IdentifyCodeCheckingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.countdownLeft -= activity.countdownStep;
            if (activity.countdownLeft > 0) {
                activity.getSmsCodeButton.setText(String.format(ResourceUtil.getString(activity, "ebpay_resend"),
                        activity.countdownLeft));
                sendEmptyMessageDelayed(1, 1000);
            } else {
                activity.sendSmsEnd();
            }
        }
    }
}
