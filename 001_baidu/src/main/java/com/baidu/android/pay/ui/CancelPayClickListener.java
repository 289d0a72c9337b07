/*
 * Click handler that dismisses dialog 18 first and then tells the PwdPayActivity that the client
 * cancelled the payment.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class CancelPayClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    CancelPayClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(this.activity,
                18);
        this.activity.callBackClientCancel();
    }
}
