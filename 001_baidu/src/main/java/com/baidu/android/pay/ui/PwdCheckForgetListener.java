/*
 * Starts the forgot-password flow on the PasswordUtil singleton for PwdCheckActivity. It passes
 * null for both middle arguments and a callback that handles the outcome.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.PasswordUtil;

class PwdCheckForgetListener implements View.OnClickListener {

    final PwdCheckActivity activity;

    PwdCheckForgetListener(PwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PasswordUtil.getPassWordInstance().fogetPasswd(activity, null, null, new PwdCheckForgetCallback(this));
    }
}
