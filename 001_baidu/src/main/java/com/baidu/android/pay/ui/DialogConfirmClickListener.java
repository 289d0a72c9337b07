/*
 * Click handler that forwards a dialog confirm button press to the activity's onDialogConfim hook,
 * ignoring the clicked view.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final BaseActivity activity;

    DialogConfirmClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDialogConfim();
    }
}
