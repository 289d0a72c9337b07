/*
 * Password callback for the welcome screen: a passed check starts bind pay through startBindPay,
 * and a failed check reports a cancel to the client.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil.PwdListener;

class WelcomePwdBindListener implements PwdListener {

    final WelcomeActivity activity;

    WelcomePwdBindListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.startBindPay();
    }

    @Override
    public void onFail() {
        // 非自动关闭
        activity.callBackClientCancel();
    }
}
