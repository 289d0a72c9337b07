/*
 * Completes a transfer launch that was held back for login. On success it stores the new
 * credentials through WalletNavigator.saveAccount and starts the prepared intent; on failure it
 * only shows a toast.
 */
package com.baidu.wallet.api;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

class TransferLoginListener implements ILoginBackListener {
    private final Context context;
    private final Intent intent;
    final com.baidu.wallet.api.WalletNavigator navigator;

    TransferLoginListener(WalletNavigator walletNavigator, Context context, Intent intent) {
        this.navigator = walletNavigator;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onSuccess(int loginType, String loginToken) {
        navigator.saveAccount(context, loginType, loginToken);
        // The intent was built by intentFor, so it already carries FLAG_ACTIVITY_NEW_TASK when the
        // context is not an Activity.
        context.startActivity(intent);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        GlobalUtil.toast(context,
                ResourceUtil.getString(context, "bd_wallet_login_fail"));
    }
}
