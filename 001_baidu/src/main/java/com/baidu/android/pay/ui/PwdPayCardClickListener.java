/*
 * While the card list is hidden, a click opens it at the current selection. Once it is shown, an
 * incomplete selected card goes to activity.card and opens dialog 15, and a complete one refreshes
 * the card display and submit text.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class PwdPayCardClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayCardClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.bindingCardsShown) {
            activity.setBindingCards(activity.selectedIndex);
        } else {
            if (!activity.bondCards[activity.selectedIndex].isCompled()) {
                activity.card = activity.bondCards[activity.selectedIndex];
                GlobalUtil.safeShowDialog(activity,
                        15, "");
            } else {
                activity.showSelectedCard();
                activity.setSubmitButtonText();
            }
        }
    }
}
