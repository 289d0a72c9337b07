/*
 * Click handler for the resend control that asks PwdPaySmsActivity for a new SMS code through
 * requestSmsCode.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsResendClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    SmsResendClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestSmsCode();
    }
}
