/*
 * Builds a horizontal divider: a LinearLayout padded left and right by 10dp, holding one ImageView
 * that fills the width, is lineHeight tall and uses a drawable as its background.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.navisdk.R;

/**
 * 分割线样式
 */
public class PromoteDividerView {
	private int padding = 10;//左右padding
	/**
	 * Passed to LayoutParams unconverted, so it is raw pixels, not dp like padding.
	 */
	private int lineHeight = 1;//分割线高度
	
	public View createView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
		LinearLayout ll = new LinearLayout(context);
		ll.setPadding(DisplayUtils.dipToPx(padding, context), 0, DisplayUtils.dipToPx(padding, context), 0);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.nsdk_drawable_rg_hud_turn_back);
		ll.addView(iv, params);
		return ll;
	}
}
