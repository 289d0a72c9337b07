/*
 * After a successful password check it starts binding with 0 on the activity. A failed check
 * leaves the screen unchanged.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class PwdCheckListener implements PwdListener {
    final PwdCheckClickListener parent;

    PwdCheckListener(PwdCheckClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSucceed() {
        parent.activity.startBindActivity(0);
    }

    @Override
    public void onFail() {

    }
}
