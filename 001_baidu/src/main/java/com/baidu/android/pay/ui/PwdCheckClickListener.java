/*
 * With a password set, the user must first pass checkPwd, and PwdCheckListener then starts binding
 * with 0. Without a password, binding starts right away.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.util.PasswordUtil;

class PwdCheckClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdCheckClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PayDataManager.getInstance().hasPwd()) {
            PasswordUtil.getPassWordInstance().checkPwd(activity,
                    new PwdCheckListener(this));
        } else {
            activity.startBindActivity(0);
        }
    }
}
