/*
 * Supplies a list view with the fixed bus route preference labels and marks one row as chosen:
 * getView draws each label and gives only the row whose position equals selectedIndex the checked
 * background, clearing the image background of every other row.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class RouteBusPreferencesAdapter extends BaseAdapter {

	private Context context;
	private int selectedIndex = 0;

	/**
	 * Static and shared, so every instance shows the same labels, and getCount, getItem and
	 * getView all index into this one array.
	 */
	public static String[] preferenceLabels = { "推荐路线", "时间短", "少换乘", "少步行",
			"不坐地铁" };

	public RouteBusPreferencesAdapter(Context context) {
		this.context = context;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only stores the index; rows show the change the next time getView runs for them.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return preferenceLabels.length;
	}

	@Override
	public Object getItem(int index) {
		return preferenceLabels[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is ignored.
		View listCell = View.inflate(context, R.layout.route_bus_preferences_item, null);
		TextView itemText = (TextView)listCell.findViewById(R.id.route_preferences_text_id);
		ImageView itemImage = (ImageView)listCell.findViewById(R.id.route_preferences_image_id);
		itemText.setText(preferenceLabels[position]);
		if (getSelectedIndex() == position)
			itemImage.setBackgroundResource(R.drawable.layer_checkbox_on);
		else
			itemImage.setBackgroundDrawable(null);

		return listCell;
	}
}
