/*
 * Renders driving route preference rows, each with a title and a check box, reusing recycled views
 * through a view holder. Each row's check box is tagged with a fixed preference code found by
 * matching its label against four known labels, and it is checked only when that code equals the
 * selectedIndex given to the constructor, so selectedIndex is a code rather than a row position.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class RouteCarDrivePreferencesAdapter extends RouteDrivePreferencesAdapter {

	/**
	 * Caches a row's views and is stored as the row's tag when first inflated, so recycled rows
	 * skip findViewById.
	 */
	public static class RouteCarDriveViewHolder {
		private TextView titleText;
		private CheckBox checkBox;
		private View layoutView;
		private View divider;
	}

	private Context context;
	private int selectedIndex;

	private String[] preferenceLabels;

	public RouteCarDrivePreferencesAdapter(Context context, String[] preferenceLabels, int selectedIndex) {
		this.context = context;
		this.preferenceLabels = preferenceLabels;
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
		RouteCarDriveViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RouteCarDriveViewHolder();
			convertView = View.inflate(context, R.layout.route_drive_preferences_item, null);
			viewHolder.layoutView = convertView.findViewById(R.id.route_preferences_layout_id);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.route_preferences_text_id);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.route_preferences_image_id);
			viewHolder.divider = convertView.findViewById(R.id.itemDivider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RouteCarDriveViewHolder) convertView.getTag();
		}

		viewHolder.titleText.setText(preferenceLabels[position]);

		// Background and divider depend on the row's place: a lone row, the first, the last (no
		// divider) or one in the middle.
		final int count = getCount();
		if ( count == 1 ) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.layoutView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
		} else if ( position == 0 ) {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.layoutView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
		} else if ( position == count - 1 ) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.layoutView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.layoutView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
		}

		// The fixed label that starts with the row's label decides the code, so a shorter prefix
		// also matches; for example a row whose label equals the third fixed label gets tag 2 and
		// is checked when selectedIndex is 2, wherever it sits in the list.
		if ("最短时间".startsWith(preferenceLabels[position])) {
			viewHolder.checkBox.setTag(0);
		} else if ("最短路程".startsWith(preferenceLabels[position])) {
			viewHolder.checkBox.setTag(1);
		} else if ("避开高速路".startsWith(preferenceLabels[position])) {
			viewHolder.checkBox.setTag(2);
		} else if ("躲避拥堵".startsWith(preferenceLabels[position])) {
			viewHolder.checkBox.setTag(3);
		}
		viewHolder.checkBox.setChecked(((Integer) viewHolder.checkBox.getTag()) == selectedIndex);

		return convertView;
	}

}
