/*
 * Caches a bank row's child views as the row's tag, so getView looks them up only once per
 * inflated row.
 */
package com.baidu.wallet.banklist;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.view.RemoteImageView;

class ViewHolder {
    LinearLayout titleLayout;
    TextView titleView;
    final BankListAdapter adapter;

    ViewHolder(BankListAdapter bankListAdapter) {
        this.adapter = bankListAdapter;
    }
    RemoteImageView logoView;
    TextView nameView;
    RelativeLayout itemLayout;
}
