package com.baidu.wallet.bankcard;

import com.baidu.android.pay.util.PasswordUtil;

/**
 * A checked password lets the card be added; a failed check leaves the list as it is.
 */
class PasswordCheckCallback implements PasswordUtil.PwdListener {
    final MyBankCardActivity activity;

    PasswordCheckCallback(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        AddCardClickListener.startBind(activity);
    }

    @Override
    public void onFail() {
    }
}
