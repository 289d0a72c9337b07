/*
 * Builds a main-panel row from the promote_panel layout. The title goes in its text view, and the
 * icon view shows a hot or new badge or is removed from layout when the mode is NONE.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

/**
 * 主面板样式
 */
public class PromotePanelView {
	public enum IconMode {
		NONE,
		ICON_HOT,
		ICON_NEW
	}
	private String title;
	/**
	 * Defaults to NONE, so unless setIconMode is called before createView the badge view is set to
	 * GONE.
	 */
	private IconMode iconMode = IconMode.NONE;
	
	public PromotePanelView(String text) {
		this.title = text;
	}
	
	public void setIconMode(IconMode mode) {
		this.iconMode = mode;
	}

	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.promote_panel, null);
		TextView textView = (TextView)view.findViewById(R.id.tv_title);
		textView.setText(title);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_icon);
		switch(this.iconMode) {
		case ICON_HOT:
			iv.setImageResource(R.drawable.icon_promote_hot);
			break;
		case ICON_NEW:
			iv.setImageResource(R.drawable.icon_promote_new);
			break;
		// NONE lands here; a null mode would throw a NullPointerException at the switch instead.
		default:
			iv.setVisibility(View.GONE);
			break;
		}
		return view;
	}
}
