/*
 * Dispatches an action-button click on the fragment's mode: 2 confirms, 1 or 3 goes back, and any
 * other mode finishes the host activity.
 */
package com.baidu.wallet.ui;

import android.view.View;

class ActionButtonClickListener implements View.OnClickListener {
    final PayStepFragment fragment;

    ActionButtonClickListener(final PayStepFragment payStepFragment) {
        fragment = payStepFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mode == 2)
            fragment.confirm(true);
        else if (fragment.mode == 1 || fragment.mode == 3)
            fragment.goBack(true);
        else {
            // A detached fragment has no activity, so nothing is finished in that case.
            if (fragment.getActivity() != null)
                fragment.getActivity().finish();
        }
    }
}
