/*
 * Click listener that sets result code 20 on PayResultActivity and then finishes it; setResult
 * must come first to be delivered.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener for PayResultActivity.
 * 
 */
class PayResultCloseListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultCloseListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(20);
        activity.finish();
    }
}
