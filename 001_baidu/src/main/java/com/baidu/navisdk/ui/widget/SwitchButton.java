package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch of the navigation menus, drawn for day or night.
 */
public class SwitchButton extends CheckBox {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDayStyle(boolean isDay) {
        setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
    }
}
