/*
 * Password-reset callback created by PwdCheckForgetListener, reaching the activity through that
 * owner. Success toasts ebpay_set_pwd_success and hides the error tip; failure does nothing.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * The callback for PwdCheckForgetListener listener.
 * 
 */
class PwdCheckForgetCallback implements PasswordUtil.PwdListener {

    final PwdCheckForgetListener owner;

    PwdCheckForgetCallback(PwdCheckForgetListener listener) {
        this.owner = listener;
    }

    @Override
    public void onSucceed() {
        owner.activity.showToast(ResourceUtil.getString(owner.activity, "ebpay_set_pwd_success"));
        owner.activity.hideErrorTip();
    }

    @Override
    public void onFail() {
    }
}
