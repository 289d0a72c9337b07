package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 9's cancel: the user stays logged in.
 */
class LogoutCancelListener implements View.OnClickListener {
    final BaseActivity activity;

    LogoutCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 9);
    }
}
