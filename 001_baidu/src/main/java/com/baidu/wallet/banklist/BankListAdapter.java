/*
 * Shows Bank objects grouped by the first character of each display_letter, with a header on the
 * first bank of each group. A position's section is that character's code, and
 * getPositionForSection finds the first bank with that code, so banks sharing a letter must sit
 * together for each group to fall under its header. Banks with letter "#" form the hot-bank group:
 * their header uses a string resource, and only their rows load a logo through ImageCache. Each
 * row gets a BankItemClickListener.
 */
package com.baidu.wallet.banklist;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.ImageCache;
import com.baidu.android.pay.view.RemoteImageView;
import com.baidu.wallet.model.Bank;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Holds Bank elements and is package-private so BankItemClickListener can read it. setBanks
     * copies into it, so later changes to the caller's list are not seen.
     */
    ArrayList banks = new ArrayList();
    /**
     * Receives the result set by BankItemClickListener; listView is searched by
     * BankLogoLoadListener.
     */
    Activity activity;
    ListView listView;
    private LayoutInflater inflater;

    public BankListAdapter(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return banks.size();
    }

    public Object getItem(int position) {

        // Positions at or past the end give null.
        return position < banks.size() ? banks.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a ViewHolder tag. Otherwise the row is
        // inflated, and its child views are looked up once and cached in a new holder.
        if (convertView == null || convertView.getTag() == null) {
            Log.d("xl", "convertView = null | position=" + position);
            view = inflater.inflate(
                    ResourceUtil.getLayoutId(activity,
                            "bd_wallet_bankcard_info_item"), null);
            holder = new ViewHolder(this);
            holder.titleLayout = (LinearLayout) view
                    .findViewById(ResourceUtil.getViewId(activity,
                            "bank_item_title_layout"));

            holder.titleView = (TextView) view.findViewById(ResourceUtil.getViewId(
                    activity, "item_title"));
            holder.logoView = (RemoteImageView) view.findViewById(ResourceUtil
                    .getViewId(activity, "bank_logo"));
            holder.nameView = (TextView) view.findViewById(ResourceUtil.getViewId(
                    activity, "bank_name"));
            holder.itemLayout = (RelativeLayout) view.findViewById(ResourceUtil
                    .getViewId(activity, "bank_item_layout"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A new listener on every bind, because a recycled row may have shown a different
        // position.
        holder.itemLayout.setOnClickListener(new BankItemClickListener(this,
                position));

        // Cleared first so that a recycled row does not keep the previous bank's logo.
        holder.logoView.setImageBitmap(null);
        // Each display_letter must be non-empty. Example: with letters "#", "#", "A", position 1
        // has section 35 and the first match is position 0, so its header is hidden; position 2 is
        // the first 65, so it shows the header "A".
        int section = getSectionForPosition(position);
        String letter = ((Bank) banks.get(position)).display_letter;
        // 获取当前节首个位置的position,
        int pos = getPositionForSection(section);
        // 获取当前位置是否是段落的首个位置
        if (position == pos) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            if ("#".equals(letter)) {
                holder.titleView.setText(ResourceUtil.getString(activity,
                        "bd_wallet_pay_hot_bank"));
            } else {
                holder.titleView.setText(letter);
            }
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        // Only hot-bank rows show a logo; all others hide the image view.
        if ("#".equals(letter)) {
            holder.logoView.setVisibility(View.VISIBLE);

            ImageCache
                    .displayIMG4ListView(holder.logoView.getContext(),
                            holder.logoView,
                            ((Bank) this.banks.get(position)).logo_url,
                            new BankLogoLoadListener(this));

        } else {
            holder.logoView.setVisibility(View.GONE);
        }
        holder.nameView.setText(((Bank) banks.get(position)).display_name);

        return view;

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan, so each bound row costs a pass over the list; returns -1 when no bank
        // starts with that character.
        for (int i = 0; i < getCount(); i++) {
            if (((Bank) banks.get(i)).display_letter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // A position past the end yields 0.
        return position < banks.size() ? ((Bank) banks.get(position)).display_letter
                .charAt(0) : 0;
    }

    public void setBanks(ArrayList banks) {
        // Clearing first means the adapter ends up holding exactly the given banks before the list
        // is refreshed.
        this.banks.clear();
        this.banks.addAll(banks);
        notifyDataSetChanged();
    }
}
