/*
 * Click handler for the bind form that clears only the trueNameInput field; the clicked view
 * itself is not used.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class ClearBindInputClickListener implements View.OnClickListener {
    final BindBaseActivity activity;

    ClearBindInputClickListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.trueNameInput.setText("");
    }
}
