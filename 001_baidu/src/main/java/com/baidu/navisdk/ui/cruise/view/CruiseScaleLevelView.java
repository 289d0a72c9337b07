/*
 * Keeps an on-screen map scale bar in step with the cruise map. update reads screen width, zoom
 * level and metres per pixel from CruiseMapControlProxy, steps the level until the bar fits in
 * half the screen, then writes the distance label and the indicator width. show, hide and
 * onUpdateStyle change only visibility and day or night colours.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.control.CruiseMapControlProxy;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class CruiseScaleLevelView {

    private Context mContext = null;
    private RelativeLayout mLayout = null;
    private TextView mScaleTitle = null;
    private TextView mScaleIndicator = null;

    public CruiseScaleLevelView(Context context, View parentView) {
        mContext = context;
        mLayout = (RelativeLayout) parentView.findViewById(R.id.bnav_cruise_map_scale_layout);
        mScaleTitle = (TextView) parentView.findViewById(R.id.bnav_cruise_scale_title);
        mScaleIndicator = (TextView) parentView.findViewById(R.id.bnav_cruise_scale_indicator);
    }

    /**
     * The loop in update steps only while level is within 3..20, so the last scale distance it
     * takes is for level 21 at most.
     */
    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 20;

    public void update() {
        int scrWidht = CruiseMapControlProxy.getInstance().getScreenWidth();
        int level = CruiseMapControlProxy.getInstance().getZoomLevel();
        double zoomUnits = CruiseMapControlProxy.getInstance().getZoomUnitsInMeter();
        int dis = CruiseMapControlProxy.getScaleDis(level);
        LogUtil.e("Meter", "room updateScale dis=" + dis + " level=" + level + " u=" + zoomUnits);
        int px;
        String txt;
        // 比例尺长度超过半屏宽时逐级调整比例值
        for (px = (int) Math.ceil((double)dis / zoomUnits); px > (scrWidht / 2) && level >= MIN_LEVEL && level <= MAX_LEVEL;
                px = (int) Math.ceil((double)dis / zoomUnits)) {
            // Only the distance changes per step; zoomUnits stays fixed and px is recomputed as
            // ceil(dis / zoomUnits). For example, dis 500 at 2.0 gives 250 px, which on a 400 px
            // screen exceeds 200, so the level is raised.
            level++;
            dis = CruiseMapControlProxy.getScaleDis(level);
        }

        // 设置比例值
        if (dis >= 1000) {
            txt = (dis / 1000) + (JarUtils.getResources().getString(R.string.nsdk_string_rg_kilometer));
        } else {
            txt = dis + (JarUtils.getResources().getString(R.string.nsdk_string_rg_meter));
        }

        mScaleTitle.setText(txt);
        // The indicator is set to the px of the final loop pass, which matches the distance in the
        // label.
        mScaleIndicator.setWidth(px);
    }

    public void show() {
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mLayout != null) {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }


    @SuppressLint("NewApi")
    public void onUpdateStyle(boolean isDay) {
        if (mScaleTitle != null) {
            mScaleTitle.setTextColor(isDay ? 0xFF363A3E : 0xFFEFF0F0);
        }

        if (mScaleIndicator != null) {
            mScaleIndicator.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_scale_indicator) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_scale_indicator_night));
        }

    }

}
