/*
 * Click handler for the SMS screen's back control; it simply runs the activity's standard
 * onBackPressed handling.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsBackClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    SmsBackClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
