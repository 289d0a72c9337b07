package com.baidu.wallet.bankcard;

import android.view.View;

/**
 * Opens the card's overflow menu.
 */
class OverflowButtonListener implements View.OnClickListener {
    final BankCardDetailActivity activity;

    OverflowButtonListener(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.overflowMenu.show();
    }
}
