package com.baidu.wallet.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * The no-network dialog's cancel: only closes dialog 11.
 */
class BaseNetworkCancelListener implements View.OnClickListener {
    final BdWalletBaseActivity activity;

    BaseNetworkCancelListener(BdWalletBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
    }
}
