/*
 * Click handler that dismisses dialog 3 on any AbstractPayActivity it was built with.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class DismissDialogClickListener implements View.OnClickListener {
    final AbstractPayActivity activity;

    DismissDialogClickListener(AbstractPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(this.activity, 3);
    }
}
