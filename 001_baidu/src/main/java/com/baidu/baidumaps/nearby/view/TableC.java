/*
 * Lays out a scene table from views held by a SceneTableAdapter view holder: a first row with a
 * primary title button, then secondary buttons from a list of maps with "title" and "style" keys.
 * setData must run before drawTable to supply the holder and entries. Cells are placed by weight
 * out of weightSum; when the first row overflows, the rest go to the holder's last row under the
 * holder's line. Holder buttons and dividers are used by index, so it needs at least
 * entries.size()+1 of each.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.baidumaps.nearby.adapter.SceneTableAdapter;

import java.util.ArrayList;
import java.util.Map;

public class TableC extends TableLayout{

	public String btnTitle;
	public int primarycolorId;
	private ArrayList<Map<String,String>> entries;
	/**
	 * The row cells are currently added to; drawHline adds it to the table.
	 */
	public TableRow row;
	/**
	 * Units per row; a normal cell takes 1 and a wide one 2.
	 */
	public int weightSum = 4;
	/**
	 * Running weight of the row being filled, shared with subclasses.
	 */
	public int weight = 0;
	public View.OnClickListener mNearbySearchListener = null;
	public Context mContext;
	SceneTableAdapter.SceneTableViewHolder holder;
	
	public TableC(Context context) {
		super(context);
		mContext = context;
	}

	public TableC(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void drawTable() {
		drawPrimaryRow();
		drawVline();
		drawSecondaryButtons();
	}
	
	public void setOnNearbySearchListener(View.OnClickListener listener) {
		this.mNearbySearchListener = listener;
	}
	
	public void setData(String btnTitle, int primarycolorId, ArrayList<Map<String,String>> arr, SceneTableAdapter.SceneTableViewHolder vh) {
		this.btnTitle = btnTitle;
		this.entries = arr;
		this.primarycolorId = primarycolorId;
		this.holder = vh;
	}
	
	private void drawPrimaryRow() {
		// The reused views are first detached from this table and from both rows, so they can be
		// added again.
		row = holder.rows.get(0);
		removeAllViews();
		row.removeAllViews();
		holder.rows.get(holder.rows.size() - 1).removeAllViews();
		addView(row);
		ButtonBC primary_button = holder.buttons.get(0);
		weight = 0;
		// Without a title the primary button is still added but keeps its earlier text and adds no
		// weight.
		if (btnTitle != null) {
			primary_button.applyPrimaryTitle(btnTitle, primarycolorId);
			primary_button.setOnClickListener(mNearbySearchListener);
			weight = primary_button.applyFixedWeight(btnTitle);
		}
		row.addView(primary_button);
	}
	
	protected void drawVline() {
		ImageView v_line = holder.dividers.get(0);
		row.addView(v_line);
	}
	
	private void drawSecondaryButtons() {
		for ( int i = 0; i < entries.size(); i++ ) {
			// Button i+1 and divider i+1 belong to entry i; index 0 of each is the primary cell's.
			ButtonBC second_button = holder.buttons.get(i+1);
			ImageView v_line = holder.dividers.get(i+1);
			String textString = entries.get(i).get("title");
			String styleString = entries.get(i).get("style");
			second_button.applyStyledTitle(textString, styleString);
			second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			second_button.setOnClickListener(mNearbySearchListener);
			// Example: primary 1, a short title gives 2, a title over 12 bytes adds 2 for 4 and
			// gets no divider, and the next short title makes 5 and moves to the last row with
			// weight 1.
			weight = second_button.applyWeight(textString) + weight;
			if(weight > weightSum && row == holder.rows.get(0)){
				// The first cell that overflows the primary row moves into the last row held by the
				// holder, which is emptied first; the cells after it stay in that row.
				row = holder.rows.get(holder.rows.size() - 1); 
				row.removeAllViews();				
				weight = second_button.applyWeight(textString);
				drawHline();
			}
			row.addView(second_button);
			// A divider follows each cell unless the row weight is exactly full.
			if(weight != weightSum){
				row.addView(v_line);
			}
		}
	}
	
	protected void drawHline(){
		// The holder has one shared line, and drawSecondaryButtons moves to the last row at most
		// once, so at most one line is added per drawTable.
		ImageView h_line = holder.line;
		addView(h_line);
		addView(row);
	}
	
	/**
	 * Same rounding as ButtonCommon.dpToPx: 10 dp at density 1.5 is 15.5, truncated to 15.
	 */
	protected int dip2px(float dp){
		float density = mContext.getResources().getDisplayMetrics().density;		
		return (int) (dp*density + 0.5f); 
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
