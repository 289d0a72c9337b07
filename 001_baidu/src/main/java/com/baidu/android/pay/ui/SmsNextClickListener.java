package com.baidu.android.pay.ui;

import android.view.View;

/**
 * Pays once the SMS code passes isReady.
 */
class SmsNextClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    SmsNextClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isReady()) {
            activity.submitPay();
        }
    }
}
