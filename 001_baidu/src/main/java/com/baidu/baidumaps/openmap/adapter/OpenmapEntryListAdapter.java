/*
 * Adapts a list of Openmap.Info protobuf entries into single-line list rows that show each entry's
 * brand. Inflated rows are reused through a holder kept in the row's tag. The list is held by
 * reference, so any later change the caller makes to it appears on the next redraw.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.Openmap;

import java.util.List;

public class OpenmapEntryListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; may be null, which getCount treats as an empty list.
     */
    private List<Openmap.Info> items;

    private int layoutRes;

    private LayoutInflater inflater;

    public OpenmapEntryListAdapter(Context context, int resid,
            List<Openmap.Info> data) {
        this.items = data;
        this.layoutRes = resid;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end, such as 3 in a two-item list, yields null instead of throwing.
        return items != null && items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Openmap.Info item = null;

        if (items != null && i < items.size()) {
            item = items.get(i);
        }
        
        EntryHolder holder;

        if (convertView == null) {

            holder = new EntryHolder();
            convertView = inflater.inflate(layoutRes, null);

            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_listitem_singleline_text);
            holder.divider = (ImageView) convertView
                    .findViewById(R.id.iv_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (EntryHolder) convertView.getTag();
        }

        // Cleared first because a recycled row may still show the previous entry's brand; an entry
        // with no brand or an empty brand ends up blank.
        holder.title.setText("");
        if (item != null) {
            
            if (item.hasBrand() && !TextUtils.isEmpty(item.getBrand())) {
                holder.title.setText(item.getBrand());
            }
        }

        // Only the last row hides the divider: with three items, row 2 hides it while rows 0 and 1
        // show it.
        if (i == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs once per inflated row rather than on every
     * getView.
     */
    private static class EntryHolder {
        public TextView title;
        public ImageView divider;
    }
}
