/*
 * Passes every click straight to the owning PwdPayActivity; this class checks nothing itself.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * Submit button. It calls submitPay.
 */
class PwdPayClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitPay();
    }
}
