package com.baidu.wallet.bankcard;

import android.view.View;

/**
 * Asks for a new SMS code and restarts the countdown.
 */
class SendSmsClickListener implements View.OnClickListener {
    final IdentifyCodeCheckingActivity activity;

    SendSmsClickListener(IdentifyCodeCheckingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSmsCode();
    }
}
