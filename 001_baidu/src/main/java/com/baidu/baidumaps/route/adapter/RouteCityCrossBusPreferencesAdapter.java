/*
 * Feeds a list view the fixed intercity bus sort options and marks the option at selectedIndex
 * with the checked background, leaving the image background of every other row cleared.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class RouteCityCrossBusPreferencesAdapter extends BaseAdapter {

	private Context context;
	private int selectedIndex = 0;

	/**
	 * Static and shared by all instances; a row's position is its index here, so selectedIndex
	 * uses the same numbering.
	 */
	public static String[] options = {"价格 由低到高","价格 由高到低",
			"出发时间 由早到晚","出发时间 由晚到早",
			"全程时间 由少到多"};

	public RouteCityCrossBusPreferencesAdapter(Context context, int selectedIndex) {
		this.context = context;
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Stores the index only; visible rows update when getView next runs for them.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int index) {
		return options[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on each call and ignores convertView, so nothing carries over
		// between rows.
		View listCell = View.inflate(context, R.layout.route_bus_preferences_item, null);
		TextView itemText = (TextView)listCell.findViewById(R.id.route_preferences_text_id);
		ImageView itemImage = (ImageView)listCell.findViewById(R.id.route_preferences_image_id);
		itemText.setText(options[position]);
		if (getSelectedIndex() == position)
			itemImage.setBackgroundResource(R.drawable.layer_checkbox_on);
		else
			itemImage.setBackgroundDrawable(null);

		return listCell;
	}
}
