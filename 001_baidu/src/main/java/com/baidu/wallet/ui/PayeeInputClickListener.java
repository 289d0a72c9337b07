/*
 * Opens the card-number field's suggestion drop-down when the field is clicked while focused,
 * running its filtering first so the list matches the current text.
 */
package com.baidu.wallet.ui;

import android.view.View;

class PayeeInputClickListener implements View.OnClickListener {
    final TransferAccountsActivity activity;

    PayeeInputClickListener(final TransferAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cardNumberInput.isFocused()) {
            activity.cardNumberInput.performFiltering(true);
            activity.cardNumberInput.showDropDown();
        }
    }
}
