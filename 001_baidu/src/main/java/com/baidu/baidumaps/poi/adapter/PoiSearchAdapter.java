/*
 * Renders rows for a POI search list from maps that hold "type", "title" and "address" strings.
 * getView reads the list passed to the constructor directly and does not use SimpleAdapter's
 * from/to binding. It inflates a row only when no recycled view is given and caches the children
 * in a ViewHolder tag. It then picks a background from the row's position among getCount rows and
 * lays out the row by type: 0 is the title with the history icon, 1 is the title and address with
 * the search icon, 2 is a centered coloured title alone.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;

import java.util.HashMap;
import java.util.List;

public class PoiSearchAdapter extends SimpleAdapter {
    private List<HashMap<String, Object>> items;
    private LayoutInflater inflater;
    private int layoutResource;

    public PoiSearchAdapter(Context context,
                            List<HashMap<String, Object>> data, int resource, String[] from,
                            int[] to) {
        super(context, data, resource, from, to);
        items = data;
        layoutResource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewBinder getViewBinder() {
        return super.getViewBinder();
    }

    @Override
    public void setViewBinder(ViewBinder viewBinder) {
        super.setViewBinder(viewBinder);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Item ids are just row positions, so they do not follow an item when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HashMap<String, Object> resultData = items.get(position);

        if (convertView == null) {
            // Inflated with no parent; the holder caches the four children so recycled rows skip
            // findViewById.
            convertView = inflater.inflate(layoutResource, null);
            convertView.setClickable(false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_listitem_multiline_left_image);
            holder.dividerLine = (ImageView) convertView.findViewById(R.id.divider_line);
            holder.dividerLine.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null map leaves the recycled view's previous content in place.
        if (resultData != null) {
            bindBackground(position, convertView, holder);
            // The type is stored as a String; a missing or non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            int type = Integer.valueOf((String) resultData.get("type"));
            String title = (String) resultData.get("title");
            String des = (String) resultData.get("address");

            // Resets each attribute that the cases change, so a view recycled from a type 2 row
            // does not keep its centered gravity, its colour, the hidden icon or the hidden info
            // line.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.LEFT);
            holder.titleView.setPadding(0, 0, 0, 0);
            holder.titleView.setTextColor(0xff999999);
            holder.infoView.setVisibility((View.VISIBLE));
            holder.infoView.setTextColor(0xff999999);
            holder.leftImage.setVisibility(View.VISIBLE);

            switch (type) {
                case 0:
                    holder.infoView.setVisibility(View.GONE);
                    holder.titleView.setText(Html.fromHtml(title));
                    holder.titleView.setPadding(0, 0, 0, 0);
                    holder.leftImage.setImageResource(R.drawable.icon_poi_history);
                    break;
                case 1:
                    holder.titleView.setText(Html.fromHtml(title));
                    // The address line shows only when the address is non-null and non-empty;
                    // otherwise it collapses.
                    if (des != null && (des == null || des.length() != 0)) {
                        holder.infoView.setText(Html.fromHtml(des));
                    } else {
                        holder.infoView.setVisibility(View.GONE);
                    }
                    holder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
                    break;
                case 2:
                    holder.titleView.setText(title);
                    holder.titleView.setPadding(0, 0, 0, 0);
                    // Type 2 takes the deletehistory colour through the SDK's context, not through
                    // this adapter's context.
                    holder.titleView.setTextColor(MapSdk.getContext().getResources().getColor(R.color.deletehistory));
                    holder.titleView.setGravity(Gravity.CENTER);
                    holder.infoView.setVisibility(View.GONE);
                    holder.leftImage.setVisibility(View.GONE);
                    break;
                // Unknown types keep the reset defaults along with the recycled view's earlier
                // text and icon.
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * A single row gets its own background and no divider; with more rows the divider shows and
     * the background depends on the position.
     */
    private void bindBackground(int position, View convertView, ViewHolder holder) {
        if (getCount() == 1) {
            convertView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundResource(getBackgroundResource(position));
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First, last and middle rows get different drawables. With 3 rows, position 0 takes the first
     * one, 2 the last one and 1 the middle one; with 2 rows there is no middle.
     */
    private int getBackgroundResource(int position) {
        return position == 0 ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point
                : position == getCount() - 1 ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d
                : com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night;
    }

    private static class ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public ImageView leftImage;
        public ImageView dividerLine;
    }

}
