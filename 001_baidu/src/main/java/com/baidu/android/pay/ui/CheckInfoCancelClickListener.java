package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 15's cancel: the incomplete card stays unused.
 */
class CheckInfoCancelClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    CheckInfoCancelClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 15);
    }
}
