/*
 * Click handler that dismisses dialog 11 and then opens the system Settings screen for a result,
 * with request code 0.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

class OpenSettingsClickListener implements View.OnClickListener {
    final BaseActivity activity;

    OpenSettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
        // Starting Settings can throw, for example ActivityNotFoundException; the error is only
        // logged, and dialog 11 stays dismissed.
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
        } catch (Exception e) {
            LogUtil.e("commonsdk", "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
        }
    }
}
