/*
 * Handles the result of the forgot-password flow. On success it hides the error area, when one
 * exists, and shows a success toast. On failure it does nothing.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class ForgetPwdListener implements PwdListener {
    final ForgetPwdClickListener parent;

    ForgetPwdListener(ForgetPwdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSucceed() {
        if (null != parent.activity.errorArea)
            parent.activity.errorArea.setVisibility(View.GONE);
        parent.activity.showToast(ResourceUtil.getString(parent.activity, "ebpay_set_pwd_success"));
    }

    @Override
    public void onFail() {

    }
}
