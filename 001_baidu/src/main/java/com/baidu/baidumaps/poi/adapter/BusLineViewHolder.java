/*
 * Shows one bus-line result row: the holder inflates the place list layout, caches its child views
 * in bindViews, then bind fills them from a PoiItem. Each part's visibility depends on which
 * fields are present, and one shared flag decides whether the whole time and real-time block
 * appears.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.place.PoiItem;

class BusLineViewHolder extends PoiItemHolder {

    private TextView titleView;
    private ImageView itemImage;
    private TextView startTimeView;
    private TextView endTimeView;
    private View verticalDivider;
    private View realTimeView;
    private View realLayout;
    private TextView realTextView;
    private View busLineContent;

    /**
     * Marks the holder's type as BusLineView and keeps the adapter in fields inherited from
     * PoiItemHolder.
     */
    BusLineViewHolder(PoiListAdapter adapter){
        viewType = ViewType.BusLineView;
        this.adapter = adapter;
    }

    View createView(LayoutInflater inflater){
        return super.inflate(inflater, R.layout.list_item_place);
    }


    /**
     * Looks up each child once so bind can reuse it; bind dereferences these fields, so this must
     * run first.
     */
    @Override
    void bindViews(View view) {
        itemImage = (ImageView)view.findViewById(R.id.ItemImage);
        titleView = (TextView) view.findViewById(R.id.ItemTitle);
        startTimeView = (TextView) view.findViewById(R.id.route_start_time);
        endTimeView = (TextView) view.findViewById(R.id.route_end_time);
        verticalDivider = view.findViewById(R.id.vertical_divider_line);
        realTimeView = view.findViewById(R.id.route_real_time);
        realLayout = view.findViewById(R.id.real_layout);
        realTextView = (TextView)view.findViewById(R.id.route_real_text);
        busLineContent = view.findViewById(R.id.busline_content_layout);
    }

    public void bind(PoiItem poi, int position) {
        // A null item leaves every view as the previous binding left it.
        if (poi != null) {
            // Set when start time, end time or the real-time marker shows; with both times empty
            // but has_rtbus 1, the content block still stays visible.
            boolean isShow = false;
            titleView.setText(poi.name);
            itemImage.setImageResource(poi.iconId);
            if(TextUtils.isEmpty(poi.startTime)) {
                startTimeView.setVisibility(View.GONE);
            } else {
                isShow = true;
                startTimeView.setVisibility(View.VISIBLE);
                startTimeView.setText(poi.startTime);
            }
            if (TextUtils.isEmpty(poi.endTime)) {
                endTimeView.setVisibility(View.GONE);
            } else {
                isShow = true;
                endTimeView.setVisibility(View.VISIBLE);
                endTimeView.setText(poi.endTime);
            }
            // Only the value 1 counts as having real-time buses; the divider shows and hides
            // together with the real-time marker.
            if (poi.has_rtbus == 1) {
                isShow = true;
                realTimeView.setVisibility(View.VISIBLE);
                verticalDivider.setVisibility(View.VISIBLE);
            } else {
                realTimeView.setVisibility(View.GONE);
                verticalDivider.setVisibility(View.GONE);
            }
            if(!isShow) {
                busLineContent.setVisibility(View.GONE);
            } else {
                busLineContent.setVisibility(View.VISIBLE);
            }
            // The tip is parsed as HTML and does not touch isShow, so it can show even when the
            // content block is hidden.
            if (!TextUtils.isEmpty(poi.tip_rtbus)) {
                realLayout.setVisibility(View.VISIBLE);
                realTextView.setText(Html.fromHtml(poi.tip_rtbus));
            } else {
                realLayout.setVisibility(View.GONE);
            }
        }
    }
}
