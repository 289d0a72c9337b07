package com.baidu.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayContent;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.wallet.bankcard.BankCardDetailActivity;

/**
 * The bound cards of the card list, a row each: bank, type and last four digits. A row opens the
 * card's details. Logged out, or without cards, a line says so.
 */
public class MyBankCardLayout extends LinearLayout implements View.OnClickListener {

    private Activity activity;

    public MyBankCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(boolean login, DirectPayContent content, Activity activity) {
        this.activity = activity;
        removeAllViews();
        BondCard[] cards = content == null || content.pay == null || content.pay.easypay == null
                ? null : content.pay.easypay.bind_card_arr;
        if (!login || cards == null || cards.length == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(ResourceUtil.getString(getContext(), login ? "bd_wallet_no_bank_card" : "bd_wallet_login_tip"));
            addView(empty);
            return;
        }
        for (int i = 0; i < cards.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(cards[i].bank_name + " "
                    + ResourceUtil.getString(getContext(), cards[i].card_type == 1 ? "ebpay_pay_mode_credit"
                            : "ebpay_pay_mode_debit")
                    + " ****" + cards[i].getLast4Num());
            row.setTag(i);
            row.setOnClickListener(this);
            addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BankCardDetailActivity.class);
        intent.putExtra("pos", (Integer) v.getTag());
        activity.startActivityForResult(intent, 0);
    }
}
