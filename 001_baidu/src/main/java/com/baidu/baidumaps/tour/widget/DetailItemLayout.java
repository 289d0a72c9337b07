/*
 * Gives detail rows three looks. The first row shows the header unit and the first bottom unit,
 * middle rows show only the first bottom unit, and the last row shows only the second bottom unit.
 */
package com.baidu.baidumaps.tour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.customGear.R;

public class DetailItemLayout extends AbstractItemLayout {

    /**
     * These fields have no initializers because bindViews assigns them from inside the super
     * constructor.
     */
    private ViewGroup headerUnit;
    private ViewGroup bottomUnit1;
    private ViewGroup bottomUnit2;

    public DetailItemLayout(final Context context) {
        super(context);
    }

    public DetailItemLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        // Each unit is looked up inside the header or bottom group the base class found.
        headerUnit = (ViewGroup) headerLayout.findViewById(R.id.header_unit_1);
        bottomUnit1 = (ViewGroup) bottomLayout.findViewById(R.id.bottom_unit_1);
        bottomUnit2 = (ViewGroup) bottomLayout.findViewById(R.id.bottom_unit_2);
    }

    @Override
    protected void applyHeaderState() {
        // Each state sets all three units, so a recycled row coming from another state is fully
        // reset.
        headerUnit.setVisibility(View.VISIBLE);
        bottomUnit1.setVisibility(View.VISIBLE);
        bottomUnit2.setVisibility(View.GONE);
    }

    @Override
    protected void applyBottomState() {
        headerUnit.setVisibility(View.GONE);
        bottomUnit1.setVisibility(View.GONE);
        bottomUnit2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyMiddleState() {
        headerUnit.setVisibility(View.GONE);
        bottomUnit1.setVisibility(View.VISIBLE);
        bottomUnit2.setVisibility(View.GONE);
    }
}
