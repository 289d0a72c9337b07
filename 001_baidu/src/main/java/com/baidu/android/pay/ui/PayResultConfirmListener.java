/*
 * On click, reports success to the client when the pay state has a non-empty notify. Otherwise it
 * reports error 1 with the same content, which may be null.
 */
package com.baidu.android.pay.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * The listener for PayResultActivity.
 * 
 */
class PayResultConfirmListener implements View.OnClickListener {

    final PayResultActivity activity;

    PayResultConfirmListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.payStateContent != null && !TextUtils.isEmpty(activity.payStateContent.notify)) {
            activity.callBackClientSuccess(activity.payStateContent);
        } else {
            activity.callBackClientError(1, activity.payStateContent);
        }
    }
}
