/*
 * Click listener that forwards every click to the bound activity's requestMessageCode, whatever
 * view was clicked.
 */
package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener to request the message code.
 * 
 */
class BindBaseActionListener implements View.OnClickListener {

    final BindBaseActivity activity;

    BindBaseActionListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestMessageCode();
    }
}
