/*
 * Lists map objects as text rows. Each row is labelled with a user name that the share-location
 * controller looks up from the object's text, and is marked with an online or offline icon.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

public class ListBubbleAdapter extends BaseAdapter {

	private List<MapObj> items;

	private Context context;

	public ListBubbleAdapter(Context context, List<MapObj> list) {
		this.items = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int i) {

		return items.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		BubbleViewHolder viewHolder;
		if (view == null) {
			viewHolder = new BubbleViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.shareloc_listbubble_item, null);

			// The root of the inflated layout is itself the TextView, so the holder keeps the row
			// view and getView returns that same view.
			viewHolder.label = (TextView) view;

			view.setTag(viewHolder);
		} else {
			viewHolder = (BubbleViewHolder) view.getTag();
		}

		MapObj data = (MapObj) getItem(i);

		viewHolder.label.setText(ShareLocationController.getInstance()
				.getUserName(data.strText));

		// Only an slvisi of 1 shows the online icon; every other value shows the offline one.
		if (data.slvisi == 1) {

			viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.shareloc_online, 0, 0, 0);
		} else {
			viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.shareloc_offline, 0, 0, 0);

		}

		return viewHolder.label;
	}

	static class BubbleViewHolder {
		TextView label;
	}

}
