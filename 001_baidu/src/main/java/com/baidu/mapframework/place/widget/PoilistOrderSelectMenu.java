/*
 * Sort-order menu that fills itself with a ListView of option strings. Its options, click callback
 * and selected position are static, so initData must run before construction; if it has not run,
 * the constructor builds no list. Clicking a row notifies the callback, restyles the old and new
 * rows, records the position and refreshes the adapter. The adapter's getView then highlights the
 * row at mClickPos and resets every other row.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表排序选择菜单
 */
public class PoilistOrderSelectMenu extends LinearLayout {

	/**
	 * Static, so every instance shares the options last passed to initData.
	 */
	private static List<String> sContentArrayList = null;
	private Context mContext;
	private static OrderSelMenuOnClickInterface sOrderClickInterface;
	private SimpleAdapter mListAdapter;

	/**
	 * Static selected index shared by all instances and kept across rebuilds. A value of -1
	 * highlights no row.
	 */
	private static int mClickPos = -1;
	public ListView mlView;
	/**
	 * Per-instance rows, each a map holding one option under "CONTENT".
	 */
	private ArrayList<HashMap<String, Object>> mAllContents = new ArrayList<HashMap<String, Object>>();
	private View mPreClickView = null;
	
	public static final int LIST_DIVIDER_HEIGHT_IN_PX = 1;

	public static final int TEXT_COLOR_NORMAL = (0xff333333);
	public static final int TEXT_COLOR_SELECTED = (0xff333333);
	
	// select menu background
	public static final int BACKGROUND_COLOR_NORMAL = 0xfff2f2f2;
	public static final int BACKGROUND_COLOR_SELECTED = 0xffffffff;

	public PoilistOrderSelectMenu(Context context) {
		super(context);
		mContext = context;
		if(sContentArrayList != null)
			initView();
	}

	public PoilistOrderSelectMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if(sContentArrayList != null)
			initView();
	}
	
	/**
	 * Must run before a menu is built. It replaces the options, callback and selection for every
	 * later instance.
	 */
	public static void initData(List<String> contents, OrderSelMenuOnClickInterface click, int pos){
		sContentArrayList = contents;
		mClickPos = pos;
		sOrderClickInterface = click;
	}

	/**
	 * Only sets the index, so an existing list redraws after notifyDataChanged.
	 */
	public static void recoverPos(int clickpos){
		mClickPos = clickpos;
	}

	public void notifyDataChanged(){
		if(mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
		
	}
	
	void initView() {
		mlView = new ListView(mContext);
		LayoutParams params;
		if(Build.VERSION.SDK_INT >= 8 ) {
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    } else {
	    	params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    }
		mlView.setLayoutParams(params);
		// The colour resource is loaded as a drawable and used as a one-pixel divider.
		mlView.setDivider(mContext.getResources().getDrawable(R.color.poilist_lv_divider_color));
		mlView.setDividerHeight(LIST_DIVIDER_HEIGHT_IN_PX);
		mlView.setVerticalScrollBarEnabled(false);
		mlView.setBackgroundColor(BACKGROUND_COLOR_NORMAL);
        // Each option is wrapped under key "CONTENT", which the adapter binds into the text view
        // R.id.view.
        for (int i = 0; i < sContentArrayList.size(); i++) {
            HashMap<String, Object> showitem = new HashMap<String, Object>();
            showitem.put("CONTENT", sContentArrayList.get(i));        
            mAllContents.add(showitem);
        }

		mListAdapter = new OrderListViewAdapter(mContext, mAllContents, R.layout.poilist_type_right_tv, 
        								  new String[] {"CONTENT"}, new int[] {R.id.view});

		mlView.setAdapter(mListAdapter);   
		mlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The callback runs before any restyling, always with isOutSide false.
				sOrderClickInterface.notifyItemWhenClick(pos, false);
				// Clears the highlight on the previously clicked row, unless the same row was
				// clicked again.
				if(mPreClickView != view && mPreClickView != null) {
					((TextView)mPreClickView.findViewById(R.id.view)).setTextColor(PoilistOrderSelectMenu.TEXT_COLOR_NORMAL);
					mPreClickView.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
				}
				((TextView)view.findViewById(R.id.view)).setTextColor(PoilistOrderSelectMenu.TEXT_COLOR_SELECTED);
				view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
				mPreClickView = view;
				mClickPos = pos;
				// The refresh lets getView apply the selected background, which is only set there.
				mListAdapter.notifyDataSetChanged();
			}
		});
		addView(mlView);
	}

	class OrderListViewAdapter extends SimpleAdapter {

        public OrderListViewAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) { 
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Remembers the highlighted row in mPreClickView so the next click can clear it.
            if (position == mClickPos) {
            	((TextView) view.findViewById(R.id.view)).setTextColor(PoilistOrderSelectMenu.TEXT_COLOR_SELECTED);
                view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
            	view.setBackgroundColor(PoilistOrderSelectMenu.BACKGROUND_COLOR_SELECTED);
            	mPreClickView = view;
            } else {
            	((TextView) view.findViewById(R.id.view)).setTextColor(PoilistOrderSelectMenu.TEXT_COLOR_NORMAL);
            	view.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
        		view.setBackgroundColor(PoilistOrderSelectMenu.BACKGROUND_COLOR_NORMAL);
            }
            // Adds 10dp of left padding to every row, converted with dip2px.
            view.setPadding(dip2px(mContext, 10), 0, 0, 0);
            return view;
        }
    }
	
	/**
	 * Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 10*1.5+0.5=15.5, which
	 * truncates to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	public interface OrderSelMenuOnClickInterface {
		/**
		 * 列表项被点击时回调
		 */
		void notifyItemWhenClick(int position, boolean isOutSide);
	}
	
}
