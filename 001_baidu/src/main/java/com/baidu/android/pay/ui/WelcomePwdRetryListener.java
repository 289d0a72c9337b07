/*
 * Password callback for the welcome screen: success starts the normal pay flow through startPay,
 * and failure calls callBackClientCancel.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class WelcomePwdRetryListener implements PwdListener {

    final WelcomeActivity activity;

    WelcomePwdRetryListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.startPay();
    }

    @Override
    public void onFail() {
        // 非自动关闭
        activity.callBackClientCancel();
    }
}
