/*
 * Builds the rows of a transit line's station list on top of SimpleAdapter, replacing its default
 * binding in getView. setLineData stores the station captions, the nearest-station position and
 * per-station transfer lists, and getView reads them by row position. setLineData must run before
 * rows are drawn, because captions starts null and is indexed directly. Each row shows a one-based
 * serial badge, a caption colored by a marker in its text, and up to four chips for transfer lines
 * with their own fill colors. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PoiLineDetailAdapter extends SimpleAdapter {


    /**
     * Layout resource passed to the constructor, inflated for every new row view.
     */
    private int itemLayout;

    private LayoutInflater inflater;
    private Context context;

    private String[] captions = null;

    /**
     * Position of the row whose serial badge gets the highlighted background; -1 means no row.
     */
    private int nearestIndex = -1;
    private int realtimeIndex = 0;

    /**
     * Outer list is indexed by row position; a missing or null entry hides that row's chip area.
     */
    private ArrayList<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos;

    public PoiLineDetailAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.itemLayout = resource;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public boolean setLineData(String[] captions, String[] navigations,
            int curIndex, int nearestIndex, ArrayList<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos) {
        // The array is cloned, so later writes to the caller's array do not change the rows.
        this.captions = captions.clone();
        this.realtimeIndex = curIndex;
        this.nearestIndex = nearestIndex;
        this.subwayInfos = subwayInfos;
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row view inflates the layout and caches its three child views in a
        // holder; recycled views get that holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(itemLayout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView01);
            holder.serialView = (TextView) convertView.findViewById(R.id.SerialTextView);
            holder.subwayLayout = (LinearLayout) convertView.findViewById(R.id.subwaylist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled views still hold the previous row's chips, so they are cleared before any new
        // ones are added.
        holder.subwayLayout.removeAllViews();
        if ((this.subwayInfos != null) && (this.subwayInfos.size() > position) && (this.subwayInfos.get(position) != null)) {
            ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo> stationSubways = this.subwayInfos.get(position);
            // Only the first four transfer entries are read; six entries give at most four chips.
            for (int subwayIndex = 0; (subwayIndex < stationSubways.size()) && (subwayIndex < 4); subwayIndex++) {
                BusDetailResult.OneLineInfo.Station.SubwayInfo subway = stationSubways.get(subwayIndex);
                // Each named entry adds a blank spacer TextView before its chip, so four named
                // entries add eight children.
                if (!TextUtils.isEmpty(subway.name)) {
                    TextView splitter = new TextView(this.context);
                    splitter.setText(" ");
                    holder.subwayLayout.addView(splitter);
                    RoundCornerTextView subwayButton = new RoundCornerTextView(this.context, "");
                    subwayButton.setText(Html.fromHtml(subway.name));
                    if (!TextUtils.isEmpty(subway.backgroundColor)) {
                        int color = StringFormatUtils.getRGB(subway.backgroundColor);
                        subwayButton.setFillColor(color);
                    }
                    subwayButton.setSingleLine(true);
                    subwayButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    subwayButton.setMaxEms(5);
                    subwayButton.setPadding(15, 0, 15, 0);
                    holder.subwayLayout.addView(subwayButton);
                    holder.subwayLayout.setVisibility(View.VISIBLE);
                } else if (holder.subwayLayout.getChildCount() == 0) {
                    holder.subwayLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.subwayLayout.setVisibility(View.GONE);
        }
        // The marker must come after the first character. A caption that starts with it (index 0)
        // or lacks it (-1) is gray #333333; otherwise it is blue #007ccf.
        if (TextUtils.indexOf(this.captions[position], "(离我最近)") > 0) {
            holder.nameView.setText(this.captions[position]);
            holder.nameView.setTextColor(Color.parseColor("#007ccf"));
        } else {
            holder.nameView.setText(this.captions[position]);
            holder.nameView.setTextColor(Color.parseColor("#333333"));
        }

        // With nearestIndex at -1 no position matches, so every row gets the dot background.
        if (this.nearestIndex >= 0 && this.nearestIndex == position) {
            holder.serialView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_radar_scale);
        } else {
            holder.serialView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_radar_dot);
        }

        // The serial is one-based: position 0 shows "1".
        holder.serialView.setText("" + (position + 1));
        return convertView;
    }

    private final static Pattern PATTERN = Pattern.compile("(\\d+)\\s+\\S+");

    /**
     * Holds the cached child views of one row, stored in the row view's tag.
     */
    private static class ViewHolder {
        TextView serialView = null;
        TextView nameView = null;
        LinearLayout subwayLayout = null;
    }
}
