/*
 * Supplies rows for the share-method dialog's list, binding each share item's name and icon into a
 * row inflated from the shareitem layout.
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
 * 选择分享方式对话框中ListView的Adapter
 */
public class ShareSelectDialogAdapter extends BaseAdapter {

    private List<SocialShareItem> items = null;
    private Context context = null;

    /**
     * The list is stored as passed in, so it must be non-null before the dialog asks for its
     * count.
     */
    public ShareSelectDialogAdapter(Context mContext, List<SocialShareItem> resolveInfos) {
        context = mContext;
        items = resolveInfos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemHolder holder = null;
        // Starts as the recycled row, so the else branch only needs to read the holder from its
        // tag.
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shareitem, null);
            holder = new DialogItemHolder();
            holder.titleView = (TextView) view.findViewById(R.id.shareItemTitle);
            holder.imageView = (ImageView) view.findViewById(R.id.shareItemImage);
            view.setTag(holder);
        } else {
            holder = (DialogItemHolder) view.getTag();
        }
        // Name and icon are reset on every call, because a recycled row still shows the item it
        // last displayed.
        holder.titleView.setText(items.get(position).getName());
        holder.imageView.setImageDrawable(items.get(position).getIcon());

        return view;
    }

    /**
     * Caches the two child views so a reused row skips the lookups.
     */
    private static class DialogItemHolder {
        TextView titleView;
        ImageView imageView;
    }
}
