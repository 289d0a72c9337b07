package com.baidu.wallet.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

/**
 * The no-network dialog's settings button: closes dialog 11 and opens the system settings.
 */
class BaseNetworkSettingsListener implements View.OnClickListener {
    final BdWalletBaseActivity activity;

    BaseNetworkSettingsListener(BdWalletBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
