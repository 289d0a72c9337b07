package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 4's abandon button: the payment is reported cancelled.
 */
class ConfirmAbandonListener implements View.OnClickListener {
    final BaseActivity activity;

    ConfirmAbandonListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 4);
        activity.callBackClientCancel();
    }
}
