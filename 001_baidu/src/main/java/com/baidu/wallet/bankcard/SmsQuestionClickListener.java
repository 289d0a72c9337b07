package com.baidu.wallet.bankcard;

import android.view.View;

import com.baidu.android.pay.view.PromptDialog;

/**
 * "No SMS?" explains what to check.
 */
class SmsQuestionClickListener implements View.OnClickListener {
    final IdentifyCodeCheckingActivity activity;

    SmsQuestionClickListener(IdentifyCodeCheckingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PromptDialog dialog = PromptDialog.create(activity, "ebpay_get_sms_error_tip");
        dialog.hideNegativeButton();
        dialog.show();
    }
}
