/*
 * Click handler that forwards a tap on the SMS screen's bottom-right tip to onTipBottomRightClick
 * on the activity.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class SmsTipRightClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    SmsTipRightClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTipBottomRightClick();
    }
}
