/*
 * Builds a hot-word table from a HotWordsResult: an optional hot section, a fixed icon title
 * followed by the primary words, and an optional normal section with the other words. It extends
 * TableC and reuses its row, weight and weightSum state, but inflates fresh rows and buttons
 * instead of taking them from a view holder. Each row holds weightSum units, and a cell that would
 * overflow starts a new row below a horizontal line. setHotData, setMoreListener and
 * setOnNearbySearchListener must run before drawTable, since words and listeners are read while
 * buttons are built.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordsResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

//内嵌表格AB
public class TableAB extends TableC{

/**
 * When true, the last normal word is shown as a "more" cell with its own listener.
 */
private boolean hasMore;
	
	public TableAB(Context context) {
		super(context);
	}

	public TableAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OnClickListener mMoreOnClickListoner=null;

	private Set<HotWord> primaryWords;
	private Set<HotWord> secondaryWords;

	/**
	 * Same effect as the base method; the listener goes to each word button.
	 */
	@Override
	public void setOnNearbySearchListener(View.OnClickListener listener) {
		super.mNearbySearchListener = listener;
	}
	
	/**
	 * Only the title and colour are kept; the list argument is not stored.
	 */
	public void setBData(String btnTitle, int primarycolorId, ArrayList<Map<String, String>> arr) {
		this.btnTitle = btnTitle;
		this.primarycolorId = primarycolorId;
	}
	
	
	
	public void setHotData(HotWordsResult hotWordsResult, boolean isMore) {
		// A null result keeps the earlier word sets; the more flag is updated either way.
		if(hotWordsResult!=null){
		this.primaryWords=hotWordsResult.getPrimaryWords();
		this.secondaryWords=hotWordsResult.getNormalWords();	
		}
		
		this.hasMore = isMore;
	}                     

	@Override
	public void drawTable() {
		// Each section is drawn only when its set has words, so an empty result adds nothing.
		if (primaryWords != null && primaryWords.size() > 0) {
			drawHotSection();
		}
		if (secondaryWords != null && secondaryWords.size() > 0) {
		drawNormalSection();
		}
	}

	private void drawNormalSection() {
		drawBSecondTitle();
	}
	
	private void drawHotSection() {
		drawAPrimaryTitle();
		drawVline();
		drawASecondTitle();		
	}
	
	@Override
	protected void drawVline() {
		ImageView v_line = new ImageView(mContext);
		v_line.setBackgroundResource(R.drawable.table_vertical);
		row.addView(v_line);
	}
	
	/**
	 * The hot row starts with a ButtonA icon cell of fixed weight 1, which seeds the row weight.
	 */
	protected void drawAPrimaryTitle() {
		row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
		row.removeAllViews();
		addView(row);
		ButtonA primary_button = new ButtonA(mContext);
		String btnTitle = "\u70ed\u8bcd";
		primary_button.setIconTitle(btnTitle);
		super.weight = primary_button.applyFixedWeight(btnTitle);
		row.addView(primary_button);
	}
	
	protected void drawASecondTitle() {
		for(HotWord hw:primaryWords){
			ButtonA second_button = new ButtonA(mContext);
			String name = hw.getText(); 
			int id = hw.getColor(); 
			second_button.applyBackgroundTitle(name, id);
			// Each word button carries its HotWord under this tag key, besides the plain text tag
			// set by applyTitle, so the search listener can get the word back from the view.
			second_button.setTag(com.baidu.walknavi.R.id.bnav_rg_text_left, hw);
			second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			second_button.setOnClickListener(super.mNearbySearchListener);
			// Running total for the current row. With weightSum 4: icon 1, a short word makes 2, a
			// long word (2) makes 4 and gets no divider, and the next short word would make 5, so
			// it opens a new row with weight 1.
			super.weight = second_button.applyWeight(name) + weight;
			// Hot words get the red point at the default offset.
			if(hw != null && hw.isHot()) {
				second_button.setOffset(new ButtonA.RedPointOffset());
			}
			// On overflow drawHline adds a line and the new row to the table, and the row weight
			// restarts at this button's weight.
			if (weight > super.weightSum) {
				row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
				super.weight = second_button.applyWeight(name);				
				drawHline();
			}
			row.addView(second_button);			
			// A vertical divider follows each cell except one that fills the row exactly.
			if (super.weight != super.weightSum) {
				drawVline();
			}
		}
	}
	
	protected void drawBSecondTitle() {
		// The normal section always starts a new row under a line, with weight 0 since it has no
		// title cell.
		row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
		row.removeAllViews();
		drawHline();
		super.weight = 0;
		int pos=0;
		for (HotWord hw:secondaryWords) {
			ButtonBC second_button = new ButtonBC(mContext);
			String name = hw.getText();
			int id = hw.getColor();
			if( hasMore ){
				// 最后一项显示为"更多"
				if( pos == secondaryWords.size()-1){
					name = "\u66f4\u591a";
					second_button.showMoreTitle(name);
					second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					second_button.setMoreListener(mMoreOnClickListoner);
				}else{
					second_button.applyTextColor(name, id);
					second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);				
					second_button.setTag(com.baidu.walknavi.R.id.bnav_rg_text_left, hw);
					second_button.setOnClickListener(mNearbySearchListener);	
				}
			}else{
				second_button.applyTextColor(name, id);
				second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);				
				second_button.setTag(com.baidu.walknavi.R.id.bnav_rg_text_left, hw);
				second_button.setOnClickListener(mNearbySearchListener);				
			}
			pos++;

			// Weight is measured on the shown name, so the "more" label counts rather than the
			// word it replaced.
			super.weight = second_button.applyWeight(name) + super.weight;			
			
			if (super.weight > super.weightSum) {
				row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
				super.weight = second_button.applyWeight(name);
				drawHline();
			}
			row.addView(second_button);
			
			if (super.weight != super.weightSum) {
				drawVline();
			}	
		}
	}
	
	/**
	 * Unlike TableC, this builds a new line view each time, with 10 dp side margins, then adds the
	 * current row after it.
	 */
	@Override
	protected void drawHline(){
		ImageView h_line = new ImageView(mContext);
		h_line.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((TableLayout.LayoutParams)h_line.getLayoutParams()).leftMargin = dip2px(10);
		((TableLayout.LayoutParams)h_line.getLayoutParams()).rightMargin = dip2px(10);
		((TableLayout.LayoutParams)h_line.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		h_line.setBackgroundResource(R.drawable.table_line);
		addView(h_line);
		addView(row);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Read when drawBSecondTitle builds the "more" cell, so it must be set before drawTable.
	 */
	public void setMoreListener(OnClickListener mMoreOnClickListoner){
		this.mMoreOnClickListoner = mMoreOnClickListoner;
	}
}
