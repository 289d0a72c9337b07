package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener to submit in BindBaseActivity when the input is valid.
 * 
 */
class BindBaseConditionalListener implements View.OnClickListener {

    final BindBaseActivity activity;

    BindBaseConditionalListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Submit runs only when the activity reports valid input; otherwise the click does
        // nothing.
        if (activity.checkInput()) {
            activity.submitRequest();
        }
    }
}
