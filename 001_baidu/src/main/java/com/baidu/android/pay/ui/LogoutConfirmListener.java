package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * Dialog 9's confirm: logs out and reports status 4 (not logged in), as the welcome screen does.
 */
class LogoutConfirmListener implements View.OnClickListener {
    final BaseActivity activity;

    LogoutConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 9);
        Account.getInstance(activity).logout();
        activity.callBackClientError(4, null);
    }
}
