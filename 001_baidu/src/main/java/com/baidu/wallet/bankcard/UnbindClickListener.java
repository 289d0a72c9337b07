package com.baidu.wallet.bankcard;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.UnBindCardUtil;

/**
 * Unbinds the card with the typed SMS code.
 */
class UnbindClickListener implements View.OnClickListener {
    final IdentifyCodeCheckingActivity activity;

    UnbindClickListener(IdentifyCodeCheckingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeShowDialog(activity, 1, "");
        UnBindCardUtil.startUnBindBySms(activity, activity.cardNo, activity.phoneNumber,
                activity.smsCodeInput.getText().toString(), new UnbindCallback(activity));
    }
}
