/*
 * Hour and minute wheel picker for a reminder time. Each constructor inflates the wheels and
 * selects the current clock time. getTime reads the adapters' padded text into an "HH:mm" string.
 * setTime loads a saved "HH:mm" string from RoutePreferences by key and moves the wheels to it.
 * Because both adapters start at 0, a wheel's item index equals the hour or minute value.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.widget.wheel.WheelView;
import com.baidu.baidumaps.widget.wheel.adapter.NumericWheelAdapter;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.Calendar;
import java.util.Locale;

public class RemindTimeView extends RelativeLayout {
    private WheelView hourWheel = null;

    private WheelView minuteWheel = null;

    private NumericWheelAdapter minuteAdapter = null;

    private NumericWheelAdapter hourAdapter = null;

    /**
     * These flags are read only inside initWheels, when the wheels are built.
     */
    private boolean hourVisible = true;

    private boolean minuteVisible = true;

    public RemindTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateTime();
    }

    public RemindTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTime();
    }

    public RemindTimeView(Context context) {
        super(context);
        updateTime();
    }

    /**
     * Calls initWheels before setCurrentTime, because the wheels must exist before they can be
     * selected.
     */
    public void updateTime() {
        initWheels();
        setCurrentTime();
    }

    private void setCurrentTime() {
        // The hour and minute are used directly as item indexes, so 14:30 selects item 14 ("14")
        // and item 30 ("30").
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    private void initWheels() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.remind_time_view, null);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        // "%02d" pads single digits, so hour 7 shows as "07". The range 0..23 gives 24 items.
        hourAdapter = new NumericWheelAdapter(getContext(), 0, 23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setVisibility(hourVisible ? VISIBLE : GONE);

        minuteWheel = (WheelView) view.findViewById(R.id.mins);
        minuteAdapter = new NumericWheelAdapter(getContext(), 0, 0 + 59, "%02d");
        minuteAdapter.setItemResource(R.layout.wheel_text_item);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setVisibility(minuteVisible ? VISIBLE : GONE);
        // Only the minute wheel wraps around from 59 back to 00.
        minuteWheel.setCyclic(true);

        addView(view);
    }

    public String getTime() {
        String hour = (String) hourAdapter.getItemText(hourWheel.getCurrentItem());
        String min = (String) minuteAdapter.getItemText(minuteWheel.getCurrentItem());
        // For example, items 9 and 5 give "09:05".
        return hour + ":" + min;
    }

    public void setTime(String key) {
        String time = RoutePreferences.getInstance().getTrafficRemindTime(key);
        String[] times = null;
        // An empty saved value leaves times null. That value, or a malformed string, throws inside
        // the try, and the empty catch keeps the wheels where they were.
        if (!StringUtils.isEmpty(time)) {
            times = time.split(":");
        }
        if (hourWheel != null && minuteWheel != null) {
            try {
                hourWheel.setCurrentItem(Integer.parseInt(times[0]));
                minuteWheel.setCurrentItem(Integer.parseInt(times[1]));
            } catch (Exception e) {
            }
        }
    }

}
