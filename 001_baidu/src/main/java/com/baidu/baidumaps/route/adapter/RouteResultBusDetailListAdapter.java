/*
 * Renders one list row per map in items, each with an icon and an HTML instruction line. getCount
 * and getItem treat a null list as empty. getView inflates navresult_list_items once per recycled
 * row and keeps its two child views in a BusDetailViewHolder.
 */
package com.baidu.baidumaps.route.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果列表Adepter
 */
public class RouteResultBusDetailListAdapter extends BaseAdapter {

	// 所有搜索到的结果
	private ArrayList<HashMap<String, Object>> items = null;

	//绘制一个布局
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return(null != items) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return(null != items) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusDetailViewHolder holder;

		if (convertView == null) {
			holder = new BusDetailViewHolder();
			//加载布局
			convertView = inflater.inflate(R.layout.navresult_list_items, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.titleView = (TextView) convertView.findViewById(R.id.ItemTitle);

			convertView.setTag(holder);

		} else {
			holder = (BusDetailViewHolder) convertView.getTag();
		}

		// These defaults overwrite a recycled row. Without an "ItemImage" key the icon is set from
		// resource id 0, which leaves no image; without an "ItemInstrution" key the title is set
		// to null, which shows empty text.
		int resId = 0;
		Spanned title=null;
		if(null != items){
			HashMap<String, Object> hmBusDetailListItem = items.get(position);
			if (hmBusDetailListItem != null) {
				if (hmBusDetailListItem.containsKey("ItemImage")) {
					// "ItemImage" must hold an Integer resource id and "ItemInstrution" an HTML
					// String; values of other types throw ClassCastException.
					resId = (Integer) hmBusDetailListItem.get("ItemImage");
				}
				if (hmBusDetailListItem.containsKey("ItemInstrution")) {
					title = Html.fromHtml((String) hmBusDetailListItem.get("ItemInstrution"));
				}
			}
		}

		holder.iconView.setImageResource(resId);
		holder.titleView.setText(title);
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	private static class BusDetailViewHolder {
		private ImageView iconView;
		private TextView titleView;
	}
	
}
