/*
 * Click listener that forwards every click, whatever the view, to PayResultActivity's
 * callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class PayResultCancelListener implements View.OnClickListener {

    final PayResultActivity activity;

    PayResultCancelListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callBackClientCancel();
    }
}
