/*
 * Builds a single-line user-center list item from the user_center_item layout. It hides the red
 * dot and the divider and shows the title, and only when an icon bitmap was set does it size the
 * left image to 20dp square and show it. setIcon must be called before createView to take effect.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;

/**
 * 用户中心子条目
 *
 */
public class UserCenterItemView {
	private String title;
	private Bitmap icon;
	
	public UserCenterItemView(String text) {
		this.icon = null;
		this.title = text;
	}
	
	public void setIcon(Bitmap bitmap) {
		this.icon = bitmap;
	}

	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.user_center_item, null);
		// INVISIBLE keeps the red dot's space in the row, while the divider below is GONE and
		// takes up no space.
		view.findViewById(R.id.iv_listitem_singleline_redpoint).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.iv_item_divider).setVisibility(View.GONE);
		TextView textView = (TextView)view.findViewById(R.id.tv_listitem_singleline_text);
		textView.setText(title);
		if (this.icon != null) {
			ImageView iv = (ImageView)view.findViewById(R.id.iv_listitem_singleline_left_image);
			ViewGroup.LayoutParams p = iv.getLayoutParams();
			p.height = DisplayUtils.dipToPx(20, context);
			p.width = DisplayUtils.dipToPx(20, context);
			iv.setLayoutParams(p);
			iv.setImageBitmap(this.icon);
		}
		return view;
	}
}
