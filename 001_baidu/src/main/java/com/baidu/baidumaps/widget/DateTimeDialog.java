package com.baidu.baidumaps.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a departure time: a day from today on (dayCount days), and the hour and minute when shown.
 * The listeners get the day as "yyyy-MM-dd", the hour as "HH" and the minute as "mm".
 */
public class DateTimeDialog extends Dialog {

    public interface OnTimeSetListener {
        void onTimeSet(String day, String hour, String min);
    }

    public interface OnTimeCancelListener {
        void onTimeCancel(String day, String hour, String min);
    }

    private final String[] days;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public DateTimeDialog(Context context, final OnTimeSetListener setListener,
            final OnTimeCancelListener cancelListener, int theme, int dayCount, boolean showDay,
            boolean showHour, boolean showMinute) {
        super(context, theme);
        days = new String[dayCount];
        String[] labels = new String[dayCount];
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
        for (int i = 0; i < dayCount; i++) {
            days[i] = dayFormat.format(calendar.getTime());
            labels[i] = labelFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar now = Calendar.getInstance();
        dayPicker = picker(context, 0, dayCount - 1, 0, labels, showDay);
        hourPicker = picker(context, 0, 23, now.get(Calendar.HOUR_OF_DAY), null, showHour);
        minutePicker = picker(context, 0, 59, now.get(Calendar.MINUTE), null, showMinute);

        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(dayPicker);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListener.onTimeSet(getDay(), getHour(), getMinute());
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onTimeCancel(getDay(), getHour(), getMinute());
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel);
        buttons.addView(ok);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pickers);
        root.addView(buttons);
        setContentView(root);
    }

    private static NumberPicker picker(Context context, int min, int max, int value, String[] labels,
            boolean shown) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        return picker;
    }

    private String getDay() {
        return days[dayPicker.getValue()];
    }

    private String getHour() {
        return String.format(Locale.US, "%02d", hourPicker.getValue());
    }

    private String getMinute() {
        return String.format(Locale.US, "%02d", minutePicker.getValue());
    }
}
