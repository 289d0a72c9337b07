/*
 * While the list of bound cards is hidden, a click opens it at selectedIndex. Once it is shown, an
 * incomplete selected card becomes activity.card and dialog 15 opens; otherwise the selected card
 * and submit text are refreshed.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class PwdPayCardSelectClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayCardSelectClickListener(PwdPayActivity activity) {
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
