/*
 * Supplies rows for a list of recommended themed items. Callers append items through addItems, and
 * getView fills one row per position. It inflates the row layout once per recycled view and keeps
 * its child views in a holder stored as the view's tag. Each bind then sets the title, a capped
 * count, the picture and the description from the item at that position. The item list is private
 * to the adapter, and the shown code only appends to it.
 */
package com.baidu.baidumaps.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.tour.FeatureRecommendItem;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

public class FeatureRecommandListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Backing list for every row; getCount and getItem read it directly.
     */
    private ArrayList<FeatureRecommendItem> items = new ArrayList<>();

    public FeatureRecommandListAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getRecommendItem(position);
    }

    public FeatureRecommendItem getRecommendItem(final int position) {
        // Positions at or past the end give null instead of throwing, while a negative position
        // still reaches ArrayList.get and throws.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Copies each element into the backing list without notifying observers, so an attached list
     * view shows the new rows only after notifyDataSetChanged is called; a null argument throws in
     * the loop.
     */
    public void addItems(final ArrayList<FeatureRecommendItem> data) {
        for (FeatureRecommendItem item : data) {
            items.add(item);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeatureItemHolder holder;
        // A new slot inflates the layout and looks up its children once, and reused views take the
        // holder back from their tag, so findViewById runs only on first creation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_theme_map_listitem, null);
            holder = new FeatureItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.theme_map_title);
            holder.imageView = (AsyncImageView) convertView.findViewById(R.id.theme_item_pic_1);
            holder.imageView.setWidthHeight(602, 250);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.theme_map_description);
            holder.poiCountView = (TextView) convertView.findViewById(R.id.theme_map_poi_num);
            holder.bottomLayout = (LinearLayout)convertView.findViewById(R.id.ll_tour_bottom);
            convertView.setTag(holder);
        } else {
            holder = (FeatureItemHolder) convertView.getTag();
        }
        FeatureRecommendItem item = getRecommendItem(position);
        holder.titleView.setText(item.title);

        // The shown count never exceeds 10: a poiCount of 25 displays 10, while 7 displays 7.
        int poiCount = (item.poiCount > 10 ? 10 : item.poiCount);
        holder.poiCountView.setText("全部" + poiCount + "家");

        if (item.picUrl != null) {
            holder.imageView.setBackgroundResource(R.drawable.webshell_other);
            holder.imageView.setImageUrl(item.picUrl.replace("\\", "").replace("[\"", "").replace("\"]", ""));
        } else {
            // With no picture URL the row falls back to the default background and an empty URL.
            holder.imageView.setBackgroundResource(R.drawable.theme_map_item_default);
            holder.imageView.setImageUrl("");
        }
        holder.descriptionView.setText(item.description);
        // The bottom layout is hidden on every row this adapter binds.
        holder.bottomLayout.setVisibility(View.GONE);
        return convertView;
    }

    private static class FeatureItemHolder {

        public TextView titleView;

        public AsyncImageView imageView;

        public TextView descriptionView;

        public TextView poiCountView;

        public LinearLayout bottomLayout;
    }
}
