/*
 * Reads the clicked card's index from the view tag, which must be an Integer. An incomplete card
 * is stored in activity.card and dialog 15 is shown. A complete card becomes selectedIndex, and
 * the card display and submit text are refreshed.
 */
package com.baidu.android.pay.ui;

import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;

class CardItemClickListener implements View.OnClickListener {
    final PwdPayActivity activity;

    CardItemClickListener(PwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (!activity.bondCards[index].isCompled()) {
            activity.card = activity.bondCards[index];
            GlobalUtil.safeShowDialog(activity,
                    15, "");
        } else {
            activity.selectedIndex = index;
            activity.showSelectedCard();
            activity.setSubmitButtonText();
        }
    }
}
