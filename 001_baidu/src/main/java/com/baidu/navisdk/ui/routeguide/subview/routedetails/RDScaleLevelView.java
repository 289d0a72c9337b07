package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scale bar of the route details map: a distance label over a bar of the matching length.
 */
public class RDScaleLevelView {

    private LinearLayout mLayout;
    private TextView mTitle;
    private View mIndicator;

    public void initView(Context context, View parent) {
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mIndicator = new View(context);
        mLayout.addView(mTitle);
        mLayout.addView(mIndicator, new LinearLayout.LayoutParams(0, 4));
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(mLayout);
        }
    }

    /**
     * The label and the bar length in pixels.
     */
    public void updateScaleView(String text, int width) {
        mTitle.setText(text);
        mIndicator.setLayoutParams(new LinearLayout.LayoutParams(width, 4));
    }

    public void show() {
        mLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayout.setVisibility(View.INVISIBLE);
    }

    public void onUpdateStyle(boolean isDay) {
        int color = isDay ? 0xff333333 : 0xffb2bdc1;
        mTitle.setTextColor(color);
        mIndicator.setBackgroundColor(color);
    }
}
