/*
 * Confirm-button handler for the third-party login prompt in WalletNavigator.openTransfer. A click
 * starts a login that opens the transfer screen on success, then dismisses the dialog.
 */
package com.baidu.wallet.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.android.pay.view.PromptDialog;

class TransferLoginClickListener implements View.OnClickListener {
    private final Context context;
    private final Intent intent;
    private final PromptDialog confirmDialog;
    final com.baidu.wallet.api.WalletNavigator navigator;

    TransferLoginClickListener(WalletNavigator walletNavigator, Context context, Intent intent, PromptDialog confirmDialog) {
        this.navigator = walletNavigator;
        this.context = context;
        this.intent = intent;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissal does not wait for the login result.
        navigator.loginThenStart(context, intent);
        confirmDialog.dismiss();
    }
}
