/*
 * Lists the bus or subway lines that pass a station: a header row at position 0, followed by one
 * row per line. setBusLines supplies the lines and the station type that picks the header text.
 * getCount adds one for the header, and getView maps each position p above 0 to line p - 1,
 * showing real-time text when that line has valid data. The header position is reported as
 * disabled, so the list does not treat it as a clickable item.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.ArrayList;

public class PassBusLineAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private Context context;

    private ArrayList<PoiDetailInfo.BusLine> busLines;
    private int stationType;

    public PassBusLineAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the list by reference, together with the station type; only types 1 and 3 have header
     * text. No refresh is triggered here.
     */
    public void setBusLines(ArrayList<PoiDetailInfo.BusLine> lines, int type) {
        busLines = lines;
        stationType = type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the header at position 0 is disabled; every line row is enabled.
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        BusLineViewHolder holder;

        // With a null or empty list, no view is built and null is returned.
        if (busLines != null && busLines.size() > 0) {

            // Header rows and line rows share one layout. Each branch below sets visibility for
            // the children it uses, because a recycled view may previously have been the other
            // kind of row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_pass_busline, null);

                holder = new BusLineViewHolder();

                holder.nameText = (TextView) convertView
                        .findViewById(R.id.buslineName);

                holder.fromStationText = (TextView) convertView
                        .findViewById(R.id.fromstation);

                holder.titleText = (TextView) convertView
                        .findViewById(R.id.buslineTitle);

                holder.realTimeText = (TextView) convertView.findViewById(R.id.buslineRealInfo);
                holder.realTimeLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
                convertView.setTag(holder);
            } else {
                holder = (BusLineViewHolder) convertView.getTag();
            }

            switch (position) {
                case 0:

                    // 1: 公交站, 3: 地铁站
                    if (stationType == 1) {
                        holder.titleText.setText("沿途公交");
                    } else if (stationType == 3) {
                        holder.titleText.setText("沿途地铁");
                    }

                    holder.nameText.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.fromStationText.setVisibility(View.GONE);
                    holder.realTimeText.setVisibility(View.GONE);
                    holder.realTimeLayout.setVisibility(View.GONE);

                    break;

                default:
                    holder.titleText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.fromStationText.setVisibility(View.VISIBLE);

                    // Position 1 maps to index 0 because position 0 is the header.
                    PoiDetailInfo.BusLine line = busLines.get(position - 1);

                    // A null line leaves the recycled row's earlier texts and real-time visibility
                    // in place.
                    if (line != null) {
                        holder.nameText.setText(line.addr);
                        holder.fromStationText.setText("(" + line.name + ")");

                        //实时公交信息
                        if (line.hasValidRealTimeInfo()) {
                            holder.realTimeText.setVisibility(View.VISIBLE);
                            //解析html
                            Spanned content = Html.fromHtml(line.rtbusInfo);
                            holder.realTimeText.setText(content);
                            holder.realTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.realTimeText.setVisibility(View.GONE);
                            holder.realTimeLayout.setVisibility(View.GONE);
                        }
                    }

                    break;
            }

            view = convertView;

        }
        return view;
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so 4 lines give a count of 5; a null list gives 0.
        return busLines != null ? busLines.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return (busLines != null && busLines.size() > position) ?
                busLines.get(position) : null;

    }

    @Override
    public long getItemId(int id) {
        return id;
    }


    /**
     * Caches a row's child views so lookups happen only when the row is inflated.
     */
    public static class BusLineViewHolder {
        public TextView nameText;
        public TextView fromStationText;
        public TextView titleText;
        public TextView realTimeText;
        private RelativeLayout realTimeLayout;
    }

}
