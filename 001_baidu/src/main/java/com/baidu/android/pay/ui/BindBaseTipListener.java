/*
 * Click listener that forwards each click to the bound activity's onTipBottomRightClick without
 * inspecting the view.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener for tip in BindBaseActivity.
 * 
 */
class BindBaseTipListener implements View.OnClickListener {

    final BindBaseActivity activity;

    BindBaseTipListener(BindBaseActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.onTipBottomRightClick();
    }
}
