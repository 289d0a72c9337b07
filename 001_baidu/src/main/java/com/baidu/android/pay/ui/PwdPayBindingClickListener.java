/*
 * Toggle: while the card list is hidden, a click shows it around the current selection; while it
 * is shown, a click returns to the selected card.
 */
package com.baidu.android.pay.ui;

import android.view.View;

class PwdPayBindingClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayBindingClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.bindingCardsShown) {
            activity.setBindingCards(activity.selectedIndex);
        } else {
            activity.showSelectedCard();
        }
    }
}
