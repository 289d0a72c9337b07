package com.baidu.android.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * The adapter for support payment card list.
 * 
 */
public class BondCardAdapter extends BaseAdapter {

    final SelectBindCardActivity activity;

    private LayoutInflater inflater;

    /**
     * Filter state and cards are read from the activity on every call, so changes there show once
     * the list is refreshed.
     */
    public BondCardAdapter(SelectBindCardActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A logged-in user with filtering on gets filteredCount rows, not the array length; a null
     * card array gives zero rows.
     */
    @Override
    public int getCount() {
        if (activity.filterEnabled && PayDataManager.getInstance().isLoggedIn()) {
            return activity.filteredCount;
        }
        return activity.cards != null ? activity.cards.length : 0;
    }

    /**
     * Filtered positions map through filteredIndexes into cards. Null comes back for filtering
     * while logged out, or for a position past the array.
     */
    public BondCard getCard(int position) {
        if (activity.filterEnabled) {
            if (PayDataManager.getInstance().isLoggedIn()) {
                return activity.cards[activity.filteredIndexes[position]];
            } else {
                return null;
            }
        } else if (activity.cards != null && position < activity.cards.length) {
            return activity.cards[position];
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BondCard card = getCard(position);
        // A null card gets a fresh empty TextView instead of a card row.
        if (card != null) {
            BondCardViewHolder cardViewHolder = null;
            // A new row is inflated and tagged when nothing is recycled or the recycled view has
            // no holder; a recycled card row carries its holder in its tag.
            if (convertView == null || convertView.getTag() == null) {
                cardViewHolder = new BondCardViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ebpay_list_item_bond_card_select"), null);
                cardViewHolder.bankNameView = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_bank_name"));
                cardViewHolder.cardNoView = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_card_no"));
                convertView.setTag(cardViewHolder);
            } else {
                cardViewHolder = (BondCardViewHolder) convertView.getTag();
            }
            // Type 2 appends the debit label and type 1 the credit label; any other type shows
            // the bank name alone.
            if (card.card_type == 2)// 借记卡
            {
                cardViewHolder.bankNameView
                        .setText(card.bank_name + ResourceUtil.getString(activity, "ebpay_pay_mode_debit"));
            } else if (card.card_type == 1) {
                cardViewHolder.bankNameView
                        .setText(card.bank_name + ResourceUtil.getString(activity, "ebpay_pay_mode_credit"));
            } else {
                cardViewHolder.bankNameView.setText(card.bank_name);
            }

            // Empty numbers, or numbers of four characters or fewer, clear the number view.
            // Example: 12345678 shows as "   ****5678".
            if (!TextUtils.isEmpty(card.account_no) && card.account_no.length() > 4) {
                // show only the last four digits of the card number
                StringBuilder no = new StringBuilder("   ****");
                no.append(card.account_no.substring(card.account_no.length() - 4));
                cardViewHolder.cardNoView.setText(no.toString());
            } else {
                cardViewHolder.cardNoView.setText("");
            }
        } else {
            convertView = new TextView(activity);
        }
        return convertView;
    }
}
