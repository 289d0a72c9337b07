/*
 * Supplies a list with a fixed set of fifteen category labels, each shown in a
 * BaseCommonListItemView with no left image and a hidden right image. The item id is the position.
 * The row's display mode depends on whether it is the first row, the last row or one in between.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;

public class AddPoiListAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    /**
     * Order matters here: getItem, getView and the first and last display modes all index into
     * this array by position.
     */
    private static final String[] categories = new String[]{"美食", "酒店", "购物", "生活服务", "丽人", "旅游景点", "休闲娱乐", "运动健身", "教育培训", "文化传媒", "医疗", "汽车服务", "金融", "房地产", "公司企业"};

    public AddPoiListAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int i) {
        return categories[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new BaseCommonListItemView(context);
            holder = new AddPoiListAdapter.ViewHolder();
        }
        // A recycled view goes back into the holder, and its text, images and mode are all set
        // again below, so a reused row never keeps an earlier category's label.
        holder.itemView = (BaseCommonListItemView) view;
        holder.itemView.setText(categories[i]);
        holder.itemView.removeLeftImage();
        holder.itemView.setRightImageHidden(true);
        // display mode by position: 0 first, 1 middle, 2 last
        if (i == 0) {
            // With fifteen entries, position 0 gets mode 0, position 14 gets mode 2, and positions
            // 1 through 13 get mode 1.
            holder.itemView.setDisplayMode(0);
        } else if (i == getCount() - 1) {
            holder.itemView.setDisplayMode(2);
        } else {
            holder.itemView.setDisplayMode(1);
        }
        view.setTag(holder);
        return view;
    }

    static final class ViewHolder {
        BaseCommonListItemView itemView;
    }
}
