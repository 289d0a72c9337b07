package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 7's exit button: closes the dialog and reports the payment cancelled.
 */
class ExitListener implements View.OnClickListener {
    final BaseActivity activity;

    ExitListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 7);
        activity.callBackClientCancel();
    }
}
