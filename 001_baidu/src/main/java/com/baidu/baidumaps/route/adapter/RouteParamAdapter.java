/*
 * Shows route suggestions as rows built from RouteSuggestion objects, with the shared
 * RouteSuggestion.EMPTY instance standing for a clear-history row. getItemViewType sorts rows into
 * two view types by identity with EMPTY. getView then either inflates the clear-history layout or
 * fills a recycled suggestion row through ParamViewHolder. A suggestion row's text is one
 * SpannableStringBuilder: an optional grey start name and arrow image when hasStart is set, then
 * the end name, then an optional smaller grey description, with the suggestion's icon drawn on the
 * left.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.List;

/**
 * 搜索结果列表Adepter
 */
public class RouteParamAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor; it decides for every row whether the start name and the arrow
	 * are shown.
	 */
	private boolean hasStart = false;
	// 所有搜索到的结果
	private List<RouteSuggestion> suggestions = null;

	// 定义结果列表项的布局文件
	private int itemLayoutRes;

	//绘制一个布局
	private LayoutInflater inflater;

	public RouteParamAdapter(Context context, int resource, List<RouteSuggestion> datas, boolean hastart) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows always use route_param_list_item; the resource argument is not read.
		itemLayoutRes = R.layout.route_param_list_item;
		suggestions = datas;
		hasStart = hastart;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Compared by reference, so only the EMPTY constant gives type 1; a suggestion whose
		// fields are empty still renders as a normal row.
		return getSuggestion(position) != RouteSuggestion.EMPTY ? 0 : 1;
	}

	@Override
	public Object getItem(int i) {
		return getSuggestion(i);
	}

	public RouteSuggestion getSuggestion(int position) {
		// No range check is made; an index outside the list throws from List.get.
		return suggestions.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		View result = null;
		final RouteSuggestion param = suggestions.get(position);
		if (getItemViewType(position) == 1) {
			// Clear-history rows are inflated fresh on every call and carry no holder, so they
			// never enter the recycling path of suggestion rows.
			result = (TextView) LayoutInflater.from(context).inflate(R.layout.route_clear_history_item, parent, false);
		} else {
			ParamViewHolder holder;
			if (convertView == null) {
				//加载布局
				convertView = inflater.inflate(itemLayoutRes, parent, false);
				holder = new ParamViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_route_suggenstion_item);
				convertView.setTag(holder);
			} else {
				holder = (ParamViewHolder) convertView.getTag();
			}

			SpannableStringBuilder content = new SpannableStringBuilder();
			// Example: with startName "A", endName "B" and desc "x", the text "A " covers 0–2 and
			// is grey. "[->]" covers 2–6 and is drawn as the arrow, " B" follows, and "x" starts
			// at strIndex 8 with grey color and a size of 14 times the density.
			if (hasStart) {
				content.append(param.startName).append(" ");
				int startinxoflag = content.length();
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
				// INCLUSIVE_EXCLUSIVE keeps text appended after the end of the span out of the
				// grey color, so the arrow and the end name keep the default color.
				content.setSpan(colorSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				content.append("[->]");
				int endinxoflag = content.length();
				ImageSpan img = new ImageSpan(context, R.drawable.route_arrow_right, DynamicDrawableSpan.ALIGN_BASELINE);
				// The ImageSpan shows the arrow drawable, aligned to the text baseline, in place
				// of the four placeholder characters.
				content.setSpan(img, startinxoflag, endinxoflag, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			content.append(" ").append(param.endName);

			int strIndex = content.length();
			// Suggestions built with the five-argument constructor have an empty desc and skip
			// this step; a null desc is skipped the same way.
			if (param.desc != null && param.desc.length() > 0) {
				content.append(param.desc);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
				content.setSpan(colorSpan, strIndex, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// The size is in pixels: 14 multiplied by the density from SysOSAPIv2, so a
				// density of 2.0 gives 28 px.
				content.setSpan(new AbsoluteSizeSpan((int) (14.0f * SysOSAPIv2.getInstance().getDensity())), strIndex, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			holder.titleView.setText(content);
			//设置 itemView 中左侧图标
			Drawable drawableLeft = context.getResources().getDrawable(param.iconRes);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are first
			// set to its intrinsic size.
			drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
			holder.titleView.setCompoundDrawables(drawableLeft, null, null, null);
			result = convertView;
		}
		return result;
	}

	private static class ParamViewHolder {
		private TextView titleView;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class RouteSuggestion {
		/**
		 * Shared sentinel built by the private constructor with every field unset; getItemViewType
		 * detects it by identity.
		 */
		public static final RouteSuggestion EMPTY = new RouteSuggestion();
		private String startName;
		private String endName;
		private String desc;
		public int type;
		public String searchKey;
		private int iconRes;

		private RouteSuggestion() {
		}

		public RouteSuggestion(String endName, String startName, int iconID, int type, String searchKey) {
			this.endName = endName;
			this.startName = startName;
			this.iconRes = iconID;
			this.type = type;
			this.searchKey = searchKey;
			this.desc = "";
		}

		/**
		 * The desc is appended in grey after the end name.
		 */
		public RouteSuggestion(String endName, String startName, int iconID, int type, String searchKey, String desc) {
			this.endName = endName;
			this.startName = startName;
			this.iconRes = iconID;
			this.type = type;
			this.searchKey = searchKey;
			this.desc = desc;
		}

	}

}
