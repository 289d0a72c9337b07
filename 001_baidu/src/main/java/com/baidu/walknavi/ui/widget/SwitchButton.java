package com.baidu.walknavi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.baidu.walknavi.R;

/**
 * An on/off switch of the guidance menu, drawn with the switch images of its state.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setBackgroundResource(checked ? R.drawable.nsdk_drawable_rg_btn_switch_on_normal
                : R.drawable.nsdk_drawable_rg_btn_switch_off_normal);
    }
}
