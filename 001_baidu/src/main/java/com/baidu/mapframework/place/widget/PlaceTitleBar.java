/*
 * Custom title bar for place pages, holding a back button, a title and a right-hand map button.
 * Building it inflates the layout, fixes its own height from a dimension resource and routes
 * clicks on the back button and the right layout to a PlaceTitleBarListener. Setters change the
 * title and the right button's text, left drawable and visibility.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

/**
 * 地点页，自定义标题栏
 */
public class PlaceTitleBar extends LinearLayout implements View.OnClickListener {


	/*内部控件：
	 * 返回按钮、
	 * 标题、
	 * 右侧按钮
	 **/
	private ImageView mBackBtn = null;
	private TextView mTitle = null;
	private RelativeLayout mMapBtnLayout = null;
	private TextView mMapBtn = null;

	private PlaceTitleBarListener mListener = null;

	public PlaceTitleBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
		ensureUI();
	}

	public PlaceTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
		ensureUI();
	}

	private void ensureUI() {
		// Width fills the parent and height comes from the search box height dimension. This
		// replaces any layout params set earlier.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.common_searchbox_search_high));
		setLayoutParams(lp);

		//获取UI控件引用
		mBackBtn = (ImageView) findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		mTitle = (TextView) findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
		// Clicks are caught on this surrounding layout, and mMapBtn only shows text and the icon.
		mMapBtnLayout = (RelativeLayout) findViewById(R.id.tv_topbar_right_map_layout);
		mMapBtn = (TextView) findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
		//设置点击事件
		mBackBtn.setOnClickListener(this);
		mMapBtnLayout.setOnClickListener(this);
	}

	public void setListener(PlaceTitleBarListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until setListener has been called.
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set://返回
			mListener.OnLeftBtnClick();
			break;
		case R.id.tv_topbar_right_map_layout://右边按钮
			mListener.OnRightBtnClick();
			break;
		}
	}

	public void setRightButtonVisible(boolean b) {
		if (b) {
			mMapBtnLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so the rest of the bar does not shift.
			mMapBtnLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	public void setRightButtonImage(Drawable d) {
		// setCompoundDrawables uses the drawable's current bounds, so callers must set bounds
		// first or nothing is drawn.
		mMapBtn.setCompoundDrawables(d, null, null, null);
	}

	public void setRightButtonText(String text) {
		mMapBtn.setText(text);
	}

	public interface PlaceTitleBarListener {

		/**
		 * 标题栏左按钮点击事件
		 */
		public void OnLeftBtnClick();

		/**
		 * 标题栏右按钮点击事件
		 */
		public abstract void OnRightBtnClick();
	}
}
