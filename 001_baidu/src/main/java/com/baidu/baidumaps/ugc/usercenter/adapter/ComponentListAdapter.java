/*
 * Feeds an expandable list whose groups are lists of ThemeMapPackageInfo, held in the public
 * groups field that callers fill before the list is shown. Group headers come from an inflated
 * layout, with an icon and a fixed title picked by group index for indexes 0 to 2. Each child row
 * is a BaseCommonListItemView. Its display mode follows its place in the group, its icon loads
 * from the item's iconUrl, its text is the item's name, and it shows a red point when the item
 * reports that it needs an update. Ids are positions and are declared unstable.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.widget.BaseCommonListItemView;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;

import java.util.ArrayList;

public class ComponentListAdapter extends BaseExpandableListAdapter {
	private Context context;

	public ComponentListAdapter(final Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view gets a fresh holder stored as its tag; a recycled view hands back the
		// holder it already carries.
		if (convertView == null) {
			convertView = new BaseCommonListItemView(context);
			holder = new ViewHolder();
			holder.itemView = (BaseCommonListItemView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeMapPackageInfo item = groups.get(groupPosition)
				.get(childPosition);
		// display mode by position: 0 first, 1 middle, 2 last, 3 single item
		if (groups.get(groupPosition).size() == 1) {
			holder.itemView
					.setDisplayMode(3);
		} else {
			// For a group of three, children 0, 1 and 2 get modes 0, 1 and 2. The one-child case
			// is caught above, because index 0 there would otherwise count as last and get mode 2.
			if (childPosition == groups.get(groupPosition)
					.size() - 1) {
				holder.itemView
						.setDisplayMode(2);
			} else if (childPosition == 0) {
				holder.itemView
						.setDisplayMode(0);
			} else {
				holder.itemView
						.setDisplayMode(1);
			}
		}
		holder.itemView.loadLeftImage(item.iconUrl, context);
		holder.itemView.setText(item.name);
		holder.itemView.setRedPointVisible(item.isUpdateNeeded());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.groups.get(groupPosition).size();
	}

	/**
	 * Each inner list is one group. getGroupCount, getChildrenCount and the child lookups index
	 * into these lists directly through ArrayList.get, so an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public ArrayList<ArrayList<ThemeMapPackageInfo>> groups = new ArrayList<ArrayList<ThemeMapPackageInfo>>();

	@Override
	public Object getGroup(int groupPosition) {
		return this.getChildren(groupPosition);
	}

	public ArrayList<ThemeMapPackageInfo> getChildren(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	public ThemeMapPackageInfo getChildItem(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).get(childPosition);
	}


	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A convertView that lacks group_view_bg, such as the bare View returned for positions
		// above 2, is replaced by a fresh inflation so the lookups below find their widgets.
		if (convertView == null || convertView.findViewById(R.id.group_view_bg) == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discover_group_view, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.group_view_bg);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.group_icon);
		// The icon and title are set on every call, so a recycled convertView is relabelled.
		// Group positions above 2 get an empty View.
		if (groupPosition == 0) {
			icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_night);
			title.setText("已启用功能");
		} else if (groupPosition == 1) {
			icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_set_via_horizontal);
			title.setText("未启用功能");
		} else if (groupPosition == 2) {
			icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_set_via);
			title.setText("未下载功能");
		} else {
			convertView = new View(context);
		}
		// Full-width, wrap-content list params are applied to both the inflated header and the
		// bare View fallback.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(params);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		public BaseCommonListItemView itemView;
	}

}
