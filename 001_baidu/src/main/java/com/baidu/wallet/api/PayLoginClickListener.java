/*
 * Confirm-button handler for the third-party login prompt in BaiduWallet.doPay. A click starts a
 * login that pays on success, then closes the dialog.
 */
package com.baidu.wallet.api;

import android.content.Context;
import android.view.View;

import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.view.PromptDialog;

class PayLoginClickListener implements View.OnClickListener {
    private final Context context;
    private final String token;
    private final PayCallBack payCallBack;
    private final PromptDialog confirmDialog;
    final com.baidu.wallet.api.BaiduWallet wallet;

    PayLoginClickListener(BaiduWallet baiduWallet, Context context, String token, PayCallBack payCallBack, PromptDialog confirmDialog) {
        this.wallet = baiduWallet;
        this.context = context;
        this.token = token;
        this.payCallBack = payCallBack;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The login is started first, and the dialog closes without waiting for its outcome.
        wallet.loginThenPay(context, token, payCallBack);
        confirmDialog.dismiss();
    }
}
