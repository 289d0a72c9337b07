package com.baidu.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The wallet screens' title bar: a back zone on the left, the title, and on the right a text zone
 * (1) and an image button zone (2), both hidden until asked for.
 */
public class BdActionBar extends RelativeLayout {

    private final TextView leftZone;
    private final TextView titleView;
    private final LinearLayout rightZone;
    private final TextView rightTxtZone1;
    private final ImageView rightImgZone2;

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftZone = new TextView(context);
        leftZone.setId(View.generateViewId());
        leftZone.setText("<");
        leftZone.setGravity(Gravity.CENTER);
        // a finger's width
        leftZone.setMinWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftZone, left);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams title = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        title.addRule(RIGHT_OF, leftZone.getId());
        addView(titleView, title);
        rightZone = new LinearLayout(context);
        rightTxtZone1 = new TextView(context);
        rightTxtZone1.setVisibility(GONE);
        rightZone.addView(rightTxtZone1);
        rightImgZone2 = new ImageView(context);
        rightImgZone2.setVisibility(GONE);
        rightZone.addView(rightImgZone2);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightZone, right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 1 centres the title; any other value puts it after the back zone.
     */
    public void setTitleAlignment(int alignment) {
        titleView.setGravity(alignment == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftZoneOnClickListener(View.OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }

    public View getRightZoneView() {
        return rightZone;
    }

    public void setRightTxtZone1Visibility(int visibility) {
        rightTxtZone1.setVisibility(visibility);
    }

    public void setRightImgZone2Visibility(int visibility) {
        rightImgZone2.setVisibility(visibility);
    }

    public void setRightImgZone2Enable(boolean enable) {
        rightImgZone2.setEnabled(enable);
    }

    public void setRightImgZone2Src(int resId) {
        rightImgZone2.setImageResource(resId);
    }

    public void setRightImgZone2OnClickListener(View.OnClickListener listener) {
        rightImgZone2.setOnClickListener(listener);
    }
}
