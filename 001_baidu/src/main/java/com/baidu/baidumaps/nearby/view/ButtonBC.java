/*
 * Button variant for the table cells: each title it applies also sets the scene button background,
 * and primary titles take their colour from a colour resource. It adds a "more" title with a
 * trailing " >" in the accent colour.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;

//控件BC
public class ButtonBC extends ButtonCommon{

	public ButtonBC(Context context) {
		super(context);
	}

	public ButtonBC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ButtonBC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The base apply methods and showTitle call applyTitle virtually, so this background reaches
	 * all of them in this class.
	 */
	@Override
	protected void applyTitle(String name) {
		super.applyTitle(name);
		super.setBackgroundResource(R.drawable.scenepoi_btn_bg);
	}
	
	/**
	 * The base version calls applyTitle and brackets the text but ignores its colour argument;
	 * here the argument is resolved as a colour resource id.
	 */
	@Override
	protected void applyPrimaryTitle(String name, int primarycolorId) {
		super.applyPrimaryTitle(name, primarycolorId);
		super.setTextColor(super.context.getResources().getColor(primarycolorId));
	}
	
	@Override
	protected void applyTextColor(String name, int color) {
		super.applyTextColor(name, color);
	}

	@Override
	protected void applyStyledTitle(String name, String style) {
		super.applyStyledTitle(name, style);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
	}
	
	@Override
	public void showTitle(String name) {
		super.showTitle(name);
	}
	
	/**
	 * Uses showTitle for tag, size and background, then overrides the text with the name plus " >"
	 * and the accent blue.
	 */
	public void showMoreTitle(String name) {
		super.showTitle(name);
		super.setText(name + " >");
		super.setTextColor(super.accentColor);
	}
	
	/**
	 * Sets the same single click listener as setOnClickListener, so it replaces any listener set
	 * earlier.
	 */
	public void setMoreListener(View.OnClickListener listener){
		super.setOnClickListener(listener);
	}
}
