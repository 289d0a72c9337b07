/*
 * Wraps another adapter so that its first row, taken straight from baseAdapter, gets a fixed
 * header background, while later rows go through the rounded-corner parent's getView.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.RoundedCornersAdapter;
import com.baidu.navisdk.R;

/**
 * 有圆角背景和头布局背景的adapter
 */
public class RoundedCornerAdapterWithHeader extends RoundedCornersAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {// 第一项
            // 先交由外部baseAdapter实现赋值
            view = baseAdapter.getView(position, convertView, parent);
            view.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_car3d_night);
        } else {
            // 如果不是第一项，由本类实现，以便给背景赋值
            view = super.getView(position, convertView, parent);
        }

        return view;
    }

    /**
     * Protected, so only subclasses or this package can create it; the parent receives null.
     */
    protected RoundedCornerAdapterWithHeader() {
        super(null);
    }
}
