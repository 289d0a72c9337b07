package com.baidu.android.pay.ui;

import android.view.View;

/**
 * The listener to clear the id card text.
 * 
 */
class BindBaseClearListener implements View.OnClickListener {

    final BindBaseActivity activity;

    BindBaseClearListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears only the ID card field; other inputs on the activity keep their text.
        activity.idCardInput.setText("");
    }
}
