package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 7's stay button: only closes the dialog.
 */
class NotExitListener implements View.OnClickListener {
    final BaseActivity activity;

    NotExitListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 7);
    }
}
