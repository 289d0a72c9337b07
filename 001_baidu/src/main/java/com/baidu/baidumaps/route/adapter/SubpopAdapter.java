/*
 * A SimpleAdapter for popup rows that always hides each row's default button and hides the item
 * text when it is empty; its other overrides only pass through to SimpleAdapter.
 */
package com.baidu.baidumaps.route.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class SubpopAdapter extends SimpleAdapter {
	@Override
	public ViewBinder getViewBinder() {
		return super.getViewBinder();
	}
	@Override
	public void setViewBinder(ViewBinder viewBinder) {
		super.setViewBinder(viewBinder);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter builds the row first and visibility is adjusted afterwards; because
		// convertView may be a reused row, ItemText is made visible again when it has text.
		View view = super.getView(position, convertView, parent);
        ImageButton btnDefault = (ImageButton) view
				.findViewById(R.id.BtnDefault);
        btnDefault.setVisibility(View.GONE);
        TextView text = (TextView) view.findViewById(R.id.ItemText);
        String Value = text.getText().toString();
		if(Value.length() == 0){
			text.setVisibility(View.GONE);
		}
		else
		{
			text.setVisibility(View.VISIBLE);
		}
		return view;
	}

	protected SubpopAdapter() {
		super(null, null, 0, null, null);
	}
}
