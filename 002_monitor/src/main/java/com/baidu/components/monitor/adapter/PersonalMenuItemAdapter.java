/*
 * Backs an expandable list of geofences: each fence is one group row showing name, radius, address
 * and an on/off switch, and each group has exactly one child row with trigger type, time window
 * and edit/delete buttons. Row views are reused through a ViewHolder stored as the view tag. User
 * actions are not handled here but posted as Messages to the Handler passed in: what 1 for edit, 2
 * for switching a fence on or off, and 3 for delete, each with its data in a Bundle. The fence
 * list is held by reference and can be swapped with setFences.
 */
package com.baidu.components.monitor.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.model.GEOFence;
import com.baidu.components.monitor.view.SlipButton;

import java.util.List;

/**
 * 个人的菜单项展开列表adapter
 */
public class PersonalMenuItemAdapter extends BaseExpandableListAdapter {

	/**
	 * Receives every user action message; its owner decides what edit, toggle and delete actually
	 * do.
	 */
	private Handler handler;
	/**
	 * Holder of the most recently bound child row; only getChildView writes it, reassigning it on
	 * every call.
	 */
	private ViewHolder childHolder;
	/**
	 * Backing list, held by reference; a null list shows as zero groups.
	 */
	private List<GEOFence> fences = null;

	public PersonalMenuItemAdapter(List<GEOFence> fences, Handler handler) {
		this.fences = fences;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return fences == null ? 0 : fences.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each fence has exactly one child, the detail row with its action buttons.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fences == null ? null : fences.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child maps to the same fence as its group, since there is one child per group.
		return fences == null ? null : fences.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// childPosition is always 0 here, so every child id is 0; ids are not stable, as
		// hasStableIds reports.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = APIProxy.res().inflate(R.layout.poersonal_item_menu);

			holder.title = (TextView) convertView.findViewById(R.id.personal_title);
			holder.fenceRadius = (TextView) convertView.findViewById(R.id.personal_fence_radius);
			holder.dropDown = (ImageView) convertView.findViewById(R.id.personal_drop_down);
			holder.fenceSwitch = (SlipButton) convertView.findViewById(R.id.personal_fence_switch);
			holder.addr = (TextView) convertView.findViewById(R.id.personal_fence_addr);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.personal_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(fences.get(groupPosition).getName());
		// Radius 500, for example, gives "(方圆500米)".
		holder.fenceRadius.setText("(方圆".concat(fences.get(groupPosition).getRadius() + "米)"));

		// A focusable child in a list row takes the row's clicks, so the switch stays unfocusable
		// and the group row can still expand and collapse, while the switch itself remains
		// clickable.
		holder.fenceSwitch.setFocusable(false);
		holder.fenceSwitch.setClickable(true);
		// Open flag 1 means on; any other value shows the switch off.
		holder.fenceSwitch.setChecked(fences.get(groupPosition).getOpen() == 1);

		holder.addr.setVisibility(View.VISIBLE);
		holder.addr.setText("地址：" + fences.get(groupPosition).getAddr());

		if (isExpanded) {
			holder.dropDown.setImageResource(R.drawable.user_center_pack_up);
			holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_click_radius);
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_radius);
			holder.dropDown.setImageResource(R.drawable.user_center_drop_down);
		}

		// A new listener is set on every bind, so a recycled row's switch reports the fence at its
		// current groupPosition, not the one the row was first built for.
		holder.fenceSwitch.setOnToggleListener(new SlipButton.ToggleListener() {

			@Override
			public void onChanged(boolean checkState) {
				if (checkState) {
					Log.d("LocationMonitor", "to open it");
					// 打开围栏
					Bundle data = new Bundle();

					// closeOrOpen 1 opens and 0 closes; the fence itself goes along serialized
					// under "geofence".
					data.putInt("closeOrOpen", 1);// 开
					data.putSerializable("geofence", fences.get(groupPosition));

					Message msg = handler.obtainMessage();
					// Both branches send what 2; only closeOrOpen tells opening from closing.
					msg.what = 2;// 开关围栏
					msg.setData(data);

					handler.sendMessage(msg);
				} else {
					Log.d("LocationMonitor", "to close it ");
					// 关闭围栏
					Bundle data = new Bundle();
					data.putInt("closeOrOpen", 0);// 关
					data.putSerializable("geofence", fences.get(groupPosition));
					Message msg = handler.obtainMessage();
					msg.what = 2;// 开关围栏
					msg.setData(data);

					handler.sendMessage(msg);
				}
			}
		});

		return convertView;

	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Cleared first, then set by one of the two branches below.
		childHolder = null;
		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = APIProxy.res().inflate(R.layout.personal_item_menus);

			childHolder.leaveText = (TextView) convertView.findViewById(R.id.menu_item_leave);
			childHolder.timeText = (TextView) convertView.findViewById(R.id.menu_item_time);
			childHolder.editButton = (Button) convertView.findViewById(R.id.menu_item_edit);
			childHolder.deleteButton = (Button) convertView.findViewById(R.id.menu_item_delete);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
		}

		// Trigger 0 alarms on entering, 1 on leaving, and any other value on both.
		if (fences.get(groupPosition).getTrigger() == 0)
			childHolder.leaveText.setText("进入报警");
		else if (fences.get(groupPosition).getTrigger() == 1)
			childHolder.leaveText.setText("离开报警");
		else
			childHolder.leaveText.setText("进入/离开报警");

		// Start and end are whole hours: stime 8 and etime 18 give "8:00 ~ 18:00".
		childHolder.timeText.setText(fences.get(groupPosition).getStime()	+ ":00 ~ " + fences.get(groupPosition).getEtime() + ":00");

		childHolder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("LocationMonitor", "编辑按钮被点击了");
				Bundle data = new Bundle();
				// isModify true marks this as an edit; the message carries what 1 and the fence.
				data.putBoolean("isModify", true);
				data.putSerializable("geofence", fences.get(groupPosition));

				Message msg = handler.obtainMessage();
				msg.what = 1;// 编辑围栏
				msg.setData(data);

				handler.sendMessage(msg);
			}
		});

		childHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("LocationMonitor", "删除按钮被点击了");
				Log.d("LocationMonitor", "size:" + fences.size());

				Log.d("LocationMonitor", "groupPosition:" + groupPosition);
				Bundle data = new Bundle();

				// Delete sends only the fence's gid under what 3, not the fence object.
				data.putInt("gid", fences.get(groupPosition).getGid());
				Message msg = handler.obtainMessage();
				msg.what = 3;// 删除围栏
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected; their buttons take the clicks instead.
		return false;
	}

	/**
	 * One holder type serves both row kinds: group rows fill title, fenceRadius, addr, dropDown,
	 * fenceSwitch and itemLayout, while child rows fill leaveText, timeText and the two buttons.
	 */
	static class ViewHolder {

		TextView title;
		TextView fenceRadius;
		TextView leaveText;
		TextView addr;
		TextView timeText;

		Button editButton;
		Button deleteButton;

		ImageView dropDown;

		SlipButton fenceSwitch;

		RelativeLayout itemLayout;
	}

	/**
	 * Replaces the list reference without notifying the view; call notifyDataSetChanged afterwards
	 * for the rows to change.
	 */
	public void setFences(List<GEOFence> fences) {
		this.fences = fences;
	}

}
