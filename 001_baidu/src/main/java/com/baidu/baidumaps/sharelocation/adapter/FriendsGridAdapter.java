/*
 * Shows share partners in a grid, each cell with the partner's nick and a pending or normal icon.
 * One extra trailing cell is added for adding a partner, and it disappears once the list holds 30
 * entries.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.object.Partner;

import java.util.ArrayList;

public class FriendsGridAdapter extends BaseAdapter{
	private volatile ArrayList<Partner> partners=new ArrayList<Partner>();
	private Context context;

	public FriendsGridAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<Partner> getPartners() {
		// Returns a shallow copy, so callers can change the returned list without affecting the
		// grid.
		return (ArrayList<Partner>)partners.clone();
	}

	public void setPartners(ArrayList<Partner> mPartners) {
		// Stores the caller's list itself rather than a copy.
		partners=mPartners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count=partners.size();
		// With 5 partners there are 6 cells and position 5 is the add cell; with 30 partners there
		// are 30 cells and no add cell.
		return count!=30?count+1:30;
	}

	@Override
	public Object getItem(int position) {
		int count=partners.size();
		// The add cell has no partner, so it gives null here and -1 from getItemId.
		return position==count&&count!=30?null:partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		int count=partners.size();
		return position==count&&count!=30?-1:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friends_grid_item, parent, false);
		}

		int count=partners.size();
		TextView v = (TextView) convertView.findViewById(R.id.text);

		if(position==count && count!=30){//"添加"图标
			v.setText(" ");
			v.setCompoundDrawablesWithIntrinsicBounds(0, com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_prj_blue_pressed, 0, 0);
		}else{
			Partner partner=partners.get(position);
			v.setText(partner.getNick());
			v.setCompoundDrawablesWithIntrinsicBounds(0, partner.isPending()?R.drawable.pending_fri_icon:R.drawable.sharelocation_event_single, 0, 0);
		}
		return convertView;
	}
}
