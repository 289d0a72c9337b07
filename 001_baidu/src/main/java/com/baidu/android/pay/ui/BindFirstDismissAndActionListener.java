/*
 * Click listener that first dismisses dialog 3 through GlobalUtil and then calls onStepSkipped, so
 * the dialog is closed before the step is skipped.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * listener to dismiss the dialog and skip the step.
 * 
 */
class BindFirstDismissAndActionListener implements View.OnClickListener {

    final BindFirstActivity activity;

    BindFirstDismissAndActionListener(BindFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 3);
        activity.onStepSkipped();
    }
}
