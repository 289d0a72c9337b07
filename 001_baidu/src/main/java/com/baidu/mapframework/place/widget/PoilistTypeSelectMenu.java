/*
 * Builds a two-pane category picker inside this LinearLayout: a left list of first-level groups
 * and a right list holding the second-level items of the focused group. Nothing is built until
 * setGroupAndChildData supplies the data. It stores the lists, the callback and the default
 * positions, then initData indexes the groups and initView creates both ListViews with their
 * adapters and click listeners. Tapping a group only swaps the right list's rows, while tapping a
 * child records the choice and reports the group and child positions to the callback. The click
 * listeners write mGroupPos, mChildPos and mLastFocusedGroupPos, and the adapters' getView methods
 * read them to repaint the highlights.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoilistTypeSelectMenu extends LinearLayout {

	/**
	 * 类型选择菜单的点击回调
	 */
	public static interface TypeSelMenuOnClickInterface {
		/**
		 * 二级菜单项被选中
		 * 
		 * @param groupPosition 一级菜单位置
		 * @param childPosition 二级菜单位置
		 */
		public void onTwoLevelItemChoosed(int groupPosition, int childPosition);
		
		/**
		 * 一级菜单项被选中
		 * @param groupPosition
		 */
		public void onOneLevelItemChoosed(int groupPosition);
	}
	
	/**
	 * Group labels from setGroupAndChildData; while this is null, initData returns false, so the
	 * constructors create no child views.
	 */
	private ArrayList<String> sGroupList;
	/**
	 * Child labels in parallel with sGroupList: entry i holds the items of group i, and initData
	 * reads it by the same index, so it needs at least as many entries as sGroupList.
	 */
	private ArrayList<ArrayList<String>> sChildList;
	/**
	 * Only the right list's click listener calls this, through onTwoLevelItemChoosed.
	 */
	private TypeSelMenuOnClickInterface sTypeSelMenuOnClickInterface;

	public static final int LEFT_WEIGHT = 4;
	public static final int RIGHT_WEIGHT = 6;
	public static final int LEFT_BACKGROUND_COLOR_NORMAL = 0xfff2f2f2;
	public static final int LEFT_BACKGROUND_COLOR_SELECTED = 0xFFFFFFFF;
	public static final int LEFT_TEXT_COLOR_NORMAL = 0xff666666;
	public static final int LEFT_TEXT_COLOR_SELECTED = 0xff333333;
	public static final int RIGHT_TEXT_COLOR_NORMAL = 0xff333333;
	public static final int RIGHT_TEXT_COLOR_SELECTED = 0xff333333;
	public static final int LIST_DIVIDER_HEIGHT_IN_PX = 1;

	private Context mContext;
	private ArrayList<String> mLeftListArray = new ArrayList<String>();
	// 一级菜单项到其二级菜单列表的映射
	private HashMap<String, ArrayList<String>> mRightListMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Rows for the left adapter, each a one-entry map whose "CONTENT" value SimpleAdapter binds to
	 * R.id.view.
	 */
	private ArrayList<HashMap<String, Object>> mLeftContents = new ArrayList<HashMap<String, Object>>();
	/**
	 * The right adapter holds this same list object, so a group tap clears and refills it in place
	 * and then notifies the adapter instead of creating a new one.
	 */
	private ArrayList<HashMap<String, Object>> mRightContents = new ArrayList<HashMap<String, Object>>();
	public ListView mLeftlView;
	public ListView mRightlView;
	private SimpleAdapter mLeftlistAdapter;
	private SimpleAdapter mRightlistAdapter;
	
	private int mGroupPos = 0;//为了表头 是否选中的
	/**
	 * With -1 no position matches, so RightListViewAdapter marks no child row.
	 */
	private int mChildPos = -1;//为了表头 是否选中的
	private int mLastFocusedGroupPos = 0; // 上次为焦点的一级菜单position，是因为有时只选了一级没有二级
	/**
	 * Row whose highlight must be undone on the next tap; LeftListViewAdapter.getView also sets it
	 * when it binds the row at mGroupPos.
	 */
	private View mLeftPreClickView = null;
	private View mRightPreClickView = null;
	/**
	 * At construction sGroupList is still null, so initData returns false and no lists are added;
	 * any exception is swallowed and leaves the view empty.
	 */
	public PoilistTypeSelectMenu(Context context) {
		super(context);
		mContext = context;		
		try{
			if(initData()){
				initView();
			}
		}catch(Exception e){
			return;
		}		
	}

	public PoilistTypeSelectMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;		
		try{
			if(initData()){
				initView();
			}
		}catch(Exception e){
			return;
		}
	}
	void initView() {
		//初始化左右列表
		mLeftlView = new ListView(mContext);
		mRightlView = new ListView(mContext);
		
		LayoutParams params;
		if(Build.VERSION.SDK_INT >= 8) {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, RIGHT_WEIGHT);			
		} else {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, RIGHT_WEIGHT);
		}
		
		mLeftlView.setLayoutParams(params);		
		mLeftlView.setDivider(mContext.getResources().getDrawable(R.color.poilist_lv_divider_color));
		mLeftlView.setDividerHeight(LIST_DIVIDER_HEIGHT_IN_PX);
		mLeftlView.setVerticalScrollBarEnabled(false);//滚动条消失
		mLeftlView.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
		if(Build.VERSION.SDK_INT >= 8) {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LEFT_WEIGHT);
		} else {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LEFT_WEIGHT);
		}
		mRightlView.setLayoutParams(params);		
		
		
		mRightlView.setDivider(mContext.getResources().getDrawable(R.drawable.poi_filter_menu_divider));
		mRightlView.setDividerHeight(LIST_DIVIDER_HEIGHT_IN_PX);
		mRightlView.setVerticalScrollBarEnabled(false);//滚动条消失
		mRightlView.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);

		// Wraps each group label in a map keyed "CONTENT" to match the adapter's from/to arrays.
		for (int i = 0; i < mLeftListArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CONTENT", mLeftListArray.get(i));
			mLeftContents.add(map);
		}
		mLeftlistAdapter = new LeftListViewAdapter(mContext,
				mLeftContents, R.layout.poilist_type_left_tv,
				new String[] { "CONTENT" }, new int[] { R.id.view });
		mLeftlView.setAdapter(mLeftlistAdapter);
		// 用默认一级菜单的二级内容初始化右侧列表
		if(mLeftListArray.size() != 0) {
			ArrayList<String> indexStrArray = mRightListMap.get(mLeftListArray.get(mGroupPos));
			if(indexStrArray != null) {
				int rSize = indexStrArray.size();
				for (int i = 0; i < rSize; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("CONTENT", indexStrArray.get(i));
					mRightContents.add(map);
				}
			}
		}
		mRightlistAdapter = new RightListViewAdapter(mContext,
				mRightContents, R.layout.poilist_type_right_tv,
				new String[] { "CONTENT" }, new int[] { R.id.view });
		mRightlView.setAdapter(mRightlistAdapter);

		
		mLeftlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only when a different row was tapped are the old row's normal colors and its
				// divider line restored.
				if(mLeftPreClickView != view && mLeftPreClickView != null) {
					TextView textview = (TextView) mLeftPreClickView.findViewById(R.id.view);
					textview.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
					textview.setTextColor(LEFT_TEXT_COLOR_NORMAL);
					
					mLeftPreClickView.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
				}
				
				TextView textview = (TextView) view.findViewById(R.id.view);
				textview.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
				textview.setTextColor(LEFT_TEXT_COLOR_SELECTED);
				view.findViewById(R.id.right_line).setVisibility(View.GONE);
				
				
				mLeftPreClickView = view;
				// LeftListViewAdapter.getView repaints each visible row from mGroupPos when the
				// list rebinds.
				mLeftlistAdapter.notifyDataSetChanged();
				
				// Re-tapping the focused group keeps the right rows as they are. For example,
				// tapping row 2 while mGroupPos is 0 sets mGroupPos to 2 and replaces the right
				// rows with group 2's children.
				if (mGroupPos != position) {
					mGroupPos = position;
					
					ArrayList<String> indexStrArray = mRightListMap.get(mLeftListArray
							.get(position));
					mRightContents.clear();
					if(indexStrArray != null && indexStrArray.size() != 0) {
						for (int i = 0; i < indexStrArray.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("CONTENT", indexStrArray.get(i));
							mRightContents.add(map);
						}
					}
					else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("CONTENT", "全部");
						mRightContents.add(map);
					}
					mRightlistAdapter.notifyDataSetChanged();					
				}
			}
		});
		mRightlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the check mark and color on the previously chosen child when another row
				// is tapped.
				if(mRightPreClickView != view && mRightPreClickView != null) {
					((TextView)mRightPreClickView.findViewById(R.id.view)).setTextColor(RIGHT_TEXT_COLOR_NORMAL);
					mRightPreClickView.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
				}
				((TextView)view.findViewById(R.id.view)).setTextColor(RIGHT_TEXT_COLOR_SELECTED);
				view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
				mRightlistAdapter.notifyDataSetChanged();
				
				mRightPreClickView = view;
				// Stores the child together with the group it belongs to. RightListViewAdapter
				// marks mChildPos only while mGroupPos equals mLastFocusedGroupPos. With child 3
				// chosen in group 1, switching to group 0 hides the mark, and returning to group 1
				// shows it again.
				mChildPos = position;
				mLastFocusedGroupPos = mGroupPos;
				// Reports the chosen pair to the listener given in setGroupAndChildData.
				sTypeSelMenuOnClickInterface.onTwoLevelItemChoosed(mGroupPos, position);
			}
		});
		
		
		// Added first, so the group list sits to the left of the child list.
		addView(mLeftlView);
		addView(mRightlView);
	}
	/**
	 * Copies each group label into mLeftListArray and maps it to the child list at the same index,
	 * returning true once done. If two groups share a label, the later put replaces the earlier
	 * entry, so both rows show the last list.
	 */
	public boolean initData() {
		if(sGroupList == null || mRightListMap == null) {
			return false;
		}
		for(int i = 0; i < sGroupList.size(); i ++) {
			mLeftListArray.add(sGroupList.get(i));
			mRightListMap.put(mLeftListArray.get(i), sChildList.get(i));
		}
		return true;	
	}
	/**
	 * Binds right-pane rows and shows the R.id.poi_list_menu_select marker only on the chosen
	 * child of the group it was chosen in.
	 */
	class RightListViewAdapter extends SimpleAdapter {
		public RightListViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView textView = (TextView) v.findViewById(R.id.view);
			ImageView imageLine = (ImageView) v.findViewById(R.id.poi_list_menu_select);
			
			// 只有当前一级菜单就是选中二级项时的一级菜单，才标记选中的二级项
			if(position == mChildPos && mLastFocusedGroupPos == mGroupPos) {
				// Points mRightPreClickView at the rebound row so the next click resets this view
				// and not a recycled one.
				mRightPreClickView = v;
				textView.setTextColor(RIGHT_TEXT_COLOR_SELECTED);
				imageLine.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(RIGHT_TEXT_COLOR_SELECTED);
				imageLine.setVisibility(View.GONE);
			}
			v.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
			return v;
		}
	}
	/**
	 * Rows are recycled, so both branches set background, text color and line visibility; the
	 * mGroupPos row is highlighted and its right_line hidden.
	 */
	class LeftListViewAdapter extends SimpleAdapter {

		public LeftListViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView textView = (TextView) v.findViewById(R.id.view);
			ImageView imageLine = (ImageView) v.findViewById(R.id.right_line);
			
			if(position == mGroupPos) {
				textView.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
				textView.setTextColor(LEFT_TEXT_COLOR_SELECTED);
				imageLine.setVisibility(View.GONE);
				// Keeps mLeftPreClickView on the row currently bound as selected, so the next
				// group tap resets it.
				mLeftPreClickView = v;
			} else {					
				textView.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
				textView.setTextColor(LEFT_TEXT_COLOR_NORMAL);
				imageLine.setVisibility(View.VISIBLE);
			}
			
			return v;
		}
	}
	/**
	 * Converts dp to pixels with rounding: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, which
	 * becomes 5 px; at density 2.0, 10 dp gives 20.5, which truncates to 20.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	/**
	 * Entry point that fills the menu. The default positions are stored before initView runs, so
	 * the first layout highlights defaultGroupPos and shows its children. Because
	 * mLastFocusedGroupPos also equals defaultGroupPos, defaultChildPos is marked on first draw.
	 * Exceptions during building are swallowed.
	 */
	public void setGroupAndChildData(ArrayList<String> groupList, ArrayList<ArrayList<String>> childList, TypeSelMenuOnClickInterface tmi, int defaultGroupPos, int defaultChildPos) {
		sGroupList = groupList;
		sChildList = childList;
		sTypeSelMenuOnClickInterface = tmi;
		mGroupPos = defaultGroupPos;
		mLastFocusedGroupPos = defaultGroupPos;
		mChildPos = defaultChildPos;
		try{
			if(initData()){
				initView();
			}
		}catch(Exception e){
			return;
		}		
	}
}
