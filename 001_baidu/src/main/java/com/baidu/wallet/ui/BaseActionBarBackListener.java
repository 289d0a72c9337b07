package com.baidu.wallet.ui;

import android.view.View;

/**
 * The action bar's left zone acts as the back key.
 */
class BaseActionBarBackListener implements View.OnClickListener {
    final BdWalletBaseActivity activity;

    BaseActionBarBackListener(BdWalletBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
