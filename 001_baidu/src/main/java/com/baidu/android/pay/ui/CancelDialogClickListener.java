/*
 * Click handler that dismisses dialog 18 on its PwdPayActivity and does nothing more.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class CancelDialogClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    CancelDialogClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(this.activity,
                18);
    }
}
