/*
 * Starts the forgot-password flow through PasswordUtil with both middle arguments null.
 * ForgetPwdListener reaches the activity through this listener's field.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.PasswordUtil;

class ForgetPwdClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    ForgetPwdClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordUtil.getPassWordInstance().fogetPasswd(activity, null, null,
                new ForgetPwdListener(this));
    }
}
