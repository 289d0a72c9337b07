/*
 * Adapts a list of share items for a list view. Each row shows the item's name and icon, is
 * inflated from listitem_selectshareway and is reused through a view holder.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.share.social.item.SocialShareItem;

import java.util.List;

/**
 * 选择分享的Adapter
 */
public class ShareSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept as the caller's own list, not a copy.
     */
    List<SocialShareItem> items = null;
    private Context context;

    public ShareSelectAdapter(Context context, List<SocialShareItem> data) {
        super();
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        if (items == null)
            return null;
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SelectItemHolder holder = null;
        View view = null;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // new row is inflated.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_selectshareway, null);
            holder = new SelectItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_logo);
            view.setTag(holder); // 设置tag
        } else {
            view = convertView;
            holder = (SelectItemHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        // For IntentShareWrapper items the icon is null unless loadIcon2 was called first, which
        // leaves the image empty.
        holder.iconView.setImageDrawable(items.get(position).getIcon());

        return view;
    }

    private static class SelectItemHolder {
        TextView nameView;
        ImageView iconView;
    }

}
