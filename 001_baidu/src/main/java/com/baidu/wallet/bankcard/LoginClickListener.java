package com.baidu.wallet.bankcard;

import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;

/**
 * The login button of the bank card list: logs in through the host, then loads the cards.
 */
class LoginClickListener implements View.OnClickListener, ILoginBackListener {
    final MyBankCardActivity activity;

    LoginClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaiduWallet.getInstance().login(this);
    }

    @Override
    public void onSuccess(int loginType, String loginToken) {
        activity.saveBduss(activity, loginType, loginToken);
        activity.loginButton.setVisibility(View.GONE);
        activity.queryBankCards();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        GlobalUtil.toast(activity, ResourceUtil.getString(activity, "bd_wallet_login_fail"));
    }
}
