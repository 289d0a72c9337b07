/*
 * Back-button click handler: hides the soft keyboard using the window token of the activity's
 * mTitleBack view, then runs the activity's onBackPressed, in that order.
 */
package com.baidu.android.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BackKeyboardClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackKeyboardClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        imm.hideSoftInputFromWindow(activity.mTitleBack.getWindowToken(), 0); // 隐藏键盘

        activity.onBackPressed();
    }
}
