/*
 * Compares activity.password with getPwd(): on a match it shows the paying dialog, and otherwise,
 * including when password is null, it calls onPwdMismatch.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class PwdConfirmClickListener implements View.OnClickListener {

    final PwdConfirmActivity activity;

    PwdConfirmClickListener(PwdConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.password != null && activity.password.equals(activity.getPwd())) {
            activity.showPayingDialog();
        } else {
            activity.onPwdMismatch();
        }
    }

}
