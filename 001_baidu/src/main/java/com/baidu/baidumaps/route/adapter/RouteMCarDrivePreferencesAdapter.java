/*
 * Lists three fixed driving-preference labels and marks one of them as selected with a checkbox
 * drawable. The caller stores the chosen position through setSelectedIndex and has to refresh the
 * list for the mark to move, because getView reads selectedIndex on every call.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RouteUtils;

public class RouteMCarDrivePreferencesAdapter extends RouteDrivePreferencesAdapter{
	
	private Context context;

	/**
	 * Position of the checked row; it starts at the first label and is not range-checked.
	 */
	private int selectedIndex = 0;
	
	public RouteMCarDrivePreferencesAdapter(Context context){
		this.context = context;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Shared by all instances. getCount, getItem and the plain-text rows read it, while row 0 is
	 * drawn from separate literal strings.
	 */
	public static String[] labels = {"智能推荐（时间优先、躲避拥堵）","最短距离","避开高速"};

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused.
		View preferenceItemView = View.inflate(context, R.layout.route_bus_preferences_item, null);
		TextView itemTitle = (TextView) preferenceItemView.findViewById(R.id.route_preferences_text_id);
		ImageView itemSelect = (ImageView) preferenceItemView.findViewById(R.id.route_preferences_image_id);
		// Row 0 joins two HTML fragments built with different colors and sizes and renders them
		// with Html.fromHtml; other rows show the label text as it is.
		if(position == 0){
			String page1FontRed = RouteUtils.wrapSizedColorFont("#333333", "智能推荐", "30");
			String page2FontH3 = RouteUtils.wrapSizedColorFont("#999999", "（时间优先、躲避拥堵）", "14");
			itemTitle.setText(Html.fromHtml(page1FontRed + page2FontH3));
		}else{
			itemTitle.setText(labels[position]);
		}
		
		if (getSelectedIndex() == position) {
		    itemSelect.setBackgroundResource(R.drawable.layer_checkbox_on);
		} else {
		    // Clears the check image on every row other than the selected one.
		    itemSelect.setBackgroundDrawable(null);
		}
		
	    return preferenceItemView;
	}

}
