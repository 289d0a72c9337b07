/*
 * Click listener that only dismisses dialog 17 on its activity through GlobalUtil, with no further
 * action.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class PwdCheckDismissListener implements View.OnClickListener {

    final BaseActivity activity;

    PwdCheckDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 17);
    }
}
