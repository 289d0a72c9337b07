/*
 * Checked-change listener that asks the bound activity to refresh its next button on either check
 * state; the new state is ignored.
 */
package com.baidu.android.pay.ui;

import android.widget.CompoundButton;

class BindBaseCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final BindBaseActivity activity;

    BindBaseCheckedListener(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.refreshNextButton();
    }
}
