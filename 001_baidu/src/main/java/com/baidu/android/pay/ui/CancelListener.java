package com.baidu.android.pay.ui;

import android.view.View;

/**
 * Negative button of dialog 8: hands the choice to onDialogCancel.
 */
class CancelListener implements View.OnClickListener {
    final BaseActivity activity;

    CancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDialogCancel();
    }
}
