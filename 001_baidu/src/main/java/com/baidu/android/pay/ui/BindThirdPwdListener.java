/*
 * Reacts to the password step that follows SMS verification. On success, bindFrom 1 resets the
 * activity state, bindFrom 3 reports forgot-password success to the PasswordUtil singleton, and
 * any other source does nothing.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.util.PasswordUtil;

/**
 * The listener for the password check result.
 * 
 */
class BindThirdPwdListener implements PasswordUtil.PwdListener {

    final BindThirdActivity activity;

    BindThirdPwdListener(BindThirdActivity act) {
        activity = act;
    }

    @Override
    public void onSucceed() {
        switch (activity.bindFastInfo.getmBindFrom()) {
        case 1:
            activity.resetState();
            break;
        case 3:
            PasswordUtil.getPassWordInstance().forgetPasswdSucceed();
            break;
        default:
            return;
        }
    }

    @Override
    public void onFail() {
        // to resend vcode
        activity.messageVcodeInput.setText("");
        // Called after the code field is cleared, so the field is already empty when the sending
        // state ends.
        activity.endSmsSend();
    }
}
