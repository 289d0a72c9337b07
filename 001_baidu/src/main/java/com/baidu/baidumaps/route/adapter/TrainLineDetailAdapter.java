/*
 * Lists train stations below a fixed header row. Position 0 shows the column titles, and position
 * n shows the station map at index n-1. getCount adds one row for the header, so an empty list
 * still yields one row. Each row's background and divider depend on where it sits: a lone header,
 * the first row, the last row, or a row in between. Child views are cached in a StationViewHolder
 * stored as the view's tag, and the extra bottom padding given to the last row is cleared whenever
 * a view is reused.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainLineDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Values under the keys ItemTitle, start_time and date are cast to String, so any other value
     * type there throws ClassCastException.
     */
    private ArrayList<HashMap<String, Object>> stationList;
    /**
     * Holds the child views of the row currently being bound; it is reassigned on every getView
     * call.
     */
    private StationViewHolder viewHolder;

    public TrainLineDetailAdapter(Context context,
                                  ArrayList<HashMap<String, Object>> stationList) {
        this.context = context;
        this.stationList = stationList;

    }

    @Override
    public int getCount() {
        // Example: three stations give four rows, the header plus three stations.
        return stationList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item, and station rows are shifted back by one.
        return position == 0 ? null : stationList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both paddings are cleared before rebinding, because only the last row gets bottom
        // padding further down and a reused view may have been the last row.
        if (convertView != null) {
            // 复用的view可能带有最后一项的底部padding，先清掉上下padding
            convertView.setPadding(convertView.getPaddingLeft(), 0,
                    convertView.getPaddingRight(), 0);

        }
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the XML root are not applied
            // here.
            convertView = (LinearLayout) View.inflate(context,
                    R.layout.train_detail_list_item, null);

            viewHolder = new StationViewHolder();
            viewHolder.parentLayout = convertView.findViewById(R.id.item_parent_ly);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.station_index);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.station_name);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.arrive_date);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.arrive_time);
            viewHolder.divider = convertView.findViewById(R.id.item_divider);

            // Storing the holder lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StationViewHolder) convertView.getTag();
        }

        // A count of 1 means the station list is empty and only the header shows.
        if (getCount() == 1) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.parentLayout
                    .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
        } else {
            // The header row in a longer list keeps its divider and gets the top background.
            if (position == 0) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.parentLayout
                        .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);

            } else if (position == getCount() - 1) {
                // The final station row hides its divider, since no row follows it.
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.parentLayout
                        .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.parentLayout.setBackgroundResource(
                        com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
            }
        }

        // The header shows the Chinese labels for station, date and departure time, with no index.
        if (position == 0) {
             viewHolder.indexText.setText("");
             viewHolder.nameText.setText("车站");
             viewHolder.dateText.setText("日期");
             viewHolder.timeText.setText("出发时间");
        } else {
            HashMap<String, Object> stationMap = new HashMap<String, Object>();
            if (position - 1 >= stationList.size()) {
                return null;
            }
            stationMap = stationList.get(position - 1);
            String startStation = (String) stationMap.get("ItemTitle");
            String time = (String) stationMap.get("start_time");
            String date = (String) stationMap.get("date");
            // The number matches the position because the header occupies 0; for example, position
            // 1 shows "1.".
            viewHolder.indexText.setText(String.valueOf(position) + ".");
            viewHolder.nameText.setText(startStation);
            viewHolder.dateText.setText(date);
            viewHolder.timeText.setText(time);
        }

        if (position == getCount() - 1) {
            // The last row gets 18 raw pixels of bottom padding, which is cleared again when the
            // view is reused.
            convertView.setPadding(convertView.getPaddingLeft(),
                    convertView.getPaddingTop(), convertView.getPaddingRight(),
                    18);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that binding doesn't search the view hierarchy each time.
     */
    static class StationViewHolder{
        private View parentLayout, divider;
        private TextView indexText,nameText,dateText,timeText;
    }
}
