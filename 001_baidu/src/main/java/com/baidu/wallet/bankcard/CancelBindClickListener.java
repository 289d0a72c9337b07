package com.baidu.wallet.bankcard;

import android.content.Intent;
import android.view.View;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * Confirms unbinding: a card that may be unbound is proved by an SMS code to its phone. For one
 * that may not, dialog 3 has said why, and it only closes.
 */
class CancelBindClickListener implements View.OnClickListener {
    final BankCardDetailActivity activity;

    CancelBindClickListener(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 3);
        BondCard card = activity.bondCards[activity.position];
        if (card.unbund_card_enabled != 0) {
            Intent intent = new Intent(activity, IdentifyCodeCheckingActivity.class);
            intent.putExtra("phone_number", card.mobile);
            intent.putExtra("card_no", card.account_no);
            activity.startActivityForResult(intent, BankCardDetailActivity.REQUEST_CODE_FOR_SMSUNBIND);
        }
    }
}
