/*
 * Click handler that dismisses the activity's managed dialog with id 12 through
 * GlobalUtil.safeDismissDialog; nothing else happens on click.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class CloseDialog12ClickListener implements View.OnClickListener {
    final BaseActivity activity;

    CloseDialog12ClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 12);
    }
}
