/*
 * Caches the bank-name and card-number views of one recycled card row.
 */
package com.baidu.android.pay.ui;

import android.widget.TextView;

public class BondCardViewHolder {

    TextView bankNameView;

    TextView cardNoView;
}
