/*
 * Click listener that only dismisses dialog 3 on the bound activity through GlobalUtil and leaves
 * the current step as it is.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * listener to dismiss the dialog.
 * 
 */
class BindFirstDismissListener implements View.OnClickListener {

    final BindFirstActivity activity;

    BindFirstDismissListener(BindFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 3);
    }
}
