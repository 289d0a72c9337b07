/*
 * Inflates the page_bus_map layout into this RelativeLayout and keeps references to three of its
 * TextViews, found by the ids tv_busline_name, tv_busline_terminal and StationName.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class BusLineStationPanel extends RelativeLayout {

    private TextView nameView;
    private TextView terminalView;
    private TextView stationView;

    public BusLineStationPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to the panel and returns the panel,
        // so the lookups below search the panel's own subtree.
        View view = inflater.inflate(R.layout.page_bus_map, this);

        nameView = (TextView) view.findViewById(R.id.tv_busline_name);
        terminalView = (TextView) view.findViewById(R.id.tv_busline_terminal);
        stationView = (TextView) view.findViewById(R.id.StationName);
    }

}
