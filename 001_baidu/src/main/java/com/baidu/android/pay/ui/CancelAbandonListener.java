package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 4's cancel: the user keeps paying.
 */
class CancelAbandonListener implements View.OnClickListener {
    final BaseActivity activity;

    CancelAbandonListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 4);
    }
}
