/*
 * Renders route-input list rows from the maps held in the list given to the constructor, and
 * chooses each row's style from its "flag" string. getView inflates the multiline item layout once
 * per recycled row and keeps its four child views in an ItemViewHolder. It then resets the row's
 * style, sets a position-based background through updateBackground and getBackgroundRes, and fills
 * the title, the info text and the left icon for that row type.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果列表Adepter
 */
public class RouteInputAdapter extends SimpleAdapter {

	private Context context=null;
	/**
	 * Same list object that is handed to SimpleAdapter; getView reads the "flag", "ItemTitle" and
	 * "ItemText" strings from its maps.
	 */
	private ArrayList<HashMap<String, Object>> items = null;

	// 定义结果列表项的布局文件
	private int _Resource;
	//绘制一个布局
	private LayoutInflater _Inflater;

	public RouteInputAdapter(Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.items = data;
		// Rows always use common_listitem_multiline, whatever resource id the caller passes; that
		// argument only reaches SimpleAdapter.
		this._Resource = R.layout.common_listitem_multiline;
		this._Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context =context;
	}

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
		ItemViewHolder holder = null;

		if (convertView == null) {
			//加载布局
			convertView = _Inflater.inflate(this._Resource, parent,false);
			convertView.setClickable(false);
			holder = new ItemViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_listitem_multiline_left_image);
			holder.dividerLine = (ImageView)convertView.findViewById(R.id.divider_line);
			holder.dividerLine.setVisibility(View.VISIBLE);

			// The holder is stored in the tag so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		int type = 0;
		String title = "";
		String des = "";
		// A null list or an out-of-range position falls back to type 0 with empty title and text,
		// which draws a history-styled row with a blank title.
		if (items != null && position < items.size()) {
			HashMap<String, Object> data = items.get(position);
			if (!TextUtils.isEmpty((String) data.get("flag"))) {
				// A missing or empty flag keeps type 0, and a non-numeric flag makes
				// Integer.valueOf throw NumberFormatException. A value that is not a String throws
				// ClassCastException at the cast.
				type = Integer.valueOf((String) data.get("flag"));
			}
			if (!TextUtils.isEmpty((String) data.get("ItemTitle"))) {
				title = (String) data.get("ItemTitle");
			}
			if (!TextUtils.isEmpty((String) data.get("ItemText"))) {
				des = (String) data.get("ItemText");
			}
		} else {
			type = 0;
			title = "";
			des = "";
		}


		//重置item样式
		holder.titleView.setVisibility(View.VISIBLE);
		holder.titleView.setGravity(Gravity.LEFT);
		holder.titleView.setPadding(0,0,0,0);
		holder.infoView.setVisibility(View.VISIBLE);
		holder.leftImage.setVisibility(View.VISIBLE);

		updateBackground(position, convertView, holder);

		// Flag values: 0 shows the title only, in the hint color, as HTML, with the history icon;
		// 1 shows title and description, both as HTML; 2 shows a centered plain title with no icon
		// or description; 4 shows the title only, with the my-location icon and color. Any other
		// value gets only the reset styling.
		switch (type) {
			case 0:
				//历史记录
				holder.infoView.setVisibility(View.GONE);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
				holder.titleView.setText(Html.fromHtml(title));
				holder.leftImage.setImageResource(R.drawable.icon_poi_history);
				break;
			case 1:
				//搜索结果
				holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
				holder.infoView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
				holder.titleView.setText(Html.fromHtml(title));
				holder.infoView.setText(Html.fromHtml(des));
				holder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
				break;
			case 2:
				// Set as plain text, so any HTML markup in the title appears literally for this
				// type.
				holder.titleView.setText(title);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.deletehistory));
				holder.titleView.setGravity(Gravity.CENTER);
				holder.infoView.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				break;
			case 4:
				holder.titleView.setTextColor(context.getResources().getColor(R.color.route_my_location_text_color));
				holder.titleView.setText(Html.fromHtml(title));
				holder.leftImage.setImageResource(R.drawable.route_search_my_location);
				holder.infoView.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		return convertView;
	}

	/**
	 * A single row gets one background of its own and hides the divider. Otherwise the background
	 * depends on position and the divider shows; for example, 3 rows give positions 0, 1 and 2 the
	 * first, middle and last drawables.
	 */
	private void updateBackground(int position, View convertView, ItemViewHolder holder) {
		if (getCount() == 1) {
			convertView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundResource(getBackgroundRes(position));
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
	}

	private int getBackgroundRes(int position) {
		// Position 0 is tested before the last position, so it wins when both match;
		// updateBackground handles the one-row case before this is reached.
		return position == 0 ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point : position == getCount() - 1 ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d
				: com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	private static class ItemViewHolder {
		private TextView titleView;
		private TextView infoView;
		private ImageView leftImage;
		private ImageView dividerLine;
	}

}
