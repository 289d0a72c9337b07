/*
 * Base button for the nearby tables: it applies a title in one of several styles and sets TableRow
 * layout params whose weight decides how much of a row the cell takes. Sizes are kept in dp and
 * turned into pixels with dpToPx. Each styled apply method calls applyTitle first, so a subclass
 * override of applyTitle reaches them all.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TableRow;

import com.baidu.BaiduMap.customGear.R;

public class ButtonCommon extends Button{

	/**
	 * Cell height in dp; a width of 0 with a weight lets TableRow share the row width by weight.
	 */
	protected int height = 42;
	protected int width = 0;
	
	protected int textSize = 14;
	
	/**
	 * Colours are ARGB ints: dark grey text, orange highlight, blue accent.
	 */
	protected int textColor = 0xff333333;
	protected int highlightColor = 0xffff8400;
	protected int accentColor = 0xff4384f0;
	
	/**
	 * Titles longer than this many bytes get the wide weight; the tables fit 4 weight units per
	 * row.
	 */
	protected int maxSingleLineBytes = 12;
	protected int wideWeight = 2;
	protected int normalWeight = 1;

	public Context context;
	
	public ButtonCommon(Context context) {
		super(context);
		this.context = context;
	}

	public ButtonCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ButtonCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context  = context;
	}

	/**
	 * Rounds to the nearest pixel: 42 dp at density 2.75 is 115.5, plus 0.5 gives 116.
	 */
	protected int dpToPx(float dp){
		float density = context.getResources().getDisplayMetrics().density;		
		return (int) (dp*density + 0.5f); 
	}
	
	protected void applyTitle(String name) {
		super.setText(name);
		super.setTag(name);
		super.setSingleLine(true);
		super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		super.setTextColor(textColor);
	}
	
	protected void applyPrimaryTitle(String name, int color) {
		applyTitle(name);
		super.setText("[" + name + "]");
	}
	
	public void setIconTitle(String name) {
		applyTitle(name);
		super.setText("["+name+"]");
		super.setBackgroundResource(R.drawable.scenepoi_btn_icon);
		super.setTextColor(highlightColor);
	}
	
	/**
	 * Ignores the name and always takes the normal weight; used for the fixed first cell of a row.
	 */
	protected int applyFixedWeight(String name) {
		int height = dpToPx(this.height);		
		super.setLayoutParams(new TableRow.LayoutParams(this.width, height, this.normalWeight));
		return this.normalWeight;
	}
	
	protected void applyTextColor(String name, int color) {
		applyTitle(name);
		// -1 means "use the default text colour", so opaque white (0xffffffff, which equals -1)
		// falls back to the default too.
		super.setTextColor((color == -1) ? textColor : color);
	}

	protected void applyStyledTitle(String name, String style) {
		applyTitle(name);
		// A null or unknown style gives dark grey text.
		if ("highlight".equals(style)) {
			super.setTextColor(context.getResources().getColor(R.color.poi_scene_secondary_red));
		} else {
			super.setTextColor(0xff333333);
		}
	}
	
	protected void applyBackgroundTitle(String name, int color) {
		applyTitle(name);
		super.setBackgroundResource(R.drawable.scenepoi_btn_bg);
		super.setTextColor((color == -1) ? textColor : color);
	}

	protected int applyWeight(String name) {
		int addedWeight = 0;
		int height = dpToPx(this.height);
		// A null name sets no layout params and adds 0 weight.
		if (name != null) {
			// Length is counted in bytes of the platform default charset, UTF-8 on Android, so
			// four CJK characters (12 bytes) stay normal while five (15 bytes) get the wide
			// weight.
			if ((name.trim().getBytes().length) > this.maxSingleLineBytes) {
				super.setLayoutParams(new TableRow.LayoutParams(this.width, height, this.wideWeight));
				addedWeight = this.wideWeight;
			} else {
				super.setLayoutParams(new TableRow.LayoutParams(this.width, height, this.normalWeight));
				addedWeight = this.normalWeight;
			}
		}
		return addedWeight;
	}
	
	public void showTitle(String name) {
		applyTitle(name);
	}
}
