package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 22's confirm: the server took the payment but gave no final state in time, so status 1 goes to the client.
 */
class AcceptConfirmListener implements View.OnClickListener {
    final BasePayActivity activity;

    AcceptConfirmListener(BasePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 22);
        activity.callBackClientError(1, activity.payStateContent);
    }
}
