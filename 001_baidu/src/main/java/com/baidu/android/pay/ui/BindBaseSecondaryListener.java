/*
 * Click listener that forwards each click to the bound activity's onStepSkipped, ignoring which
 * view was clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener for secondary action in BindBaseActivity.
 * 
 */
class BindBaseSecondaryListener implements View.OnClickListener {

    final BindBaseActivity activity;

    BindBaseSecondaryListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onStepSkipped();
    }
}
