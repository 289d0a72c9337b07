/*
 * An ArrayAdapter that turns RGHorizontalMenuNode entries into rows inflated from a layout id
 * supplied by the caller. getView reuses recycled rows through a ViewHolder stored in the view's
 * tag. Each call rebinds the name, icon, status text and status visibility from the node at that
 * position.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.model.RGHorizontalMenuNode;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

public class RGMenuAdapter extends ArrayAdapter<RGHorizontalMenuNode> {
	Context mContext;
	LayoutInflater mInflater;
	int mLayoutId = 0;

	public RGMenuAdapter(Context context, int resource, ArrayList<RGHorizontalMenuNode> objects) {
		// 0 is passed as the base adapter's resource because getView is overridden and inflates
		// mLayoutId itself.
		super(context, 0, objects);
		mContext = context;
		mLayoutId = resource;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The context given to the constructor must be an Activity because of this cast. The
			// inflated layout must contain the three ids looked up below.
			view = JarUtils.inflate((Activity) mContext, mLayoutId, null);

			viewHolder.mIcon = (ImageView) view.findViewById(R.id.bnav_rg_iv_item_image);
			viewHolder.mNameView = (TextView) view.findViewById(R.id.bnav_rg_tv_item_name);
			viewHolder.mStatusButton = (TextView) view.findViewById(R.id.bnav_rg_tv_item_status);
			viewHolder.mItem = getItem(position);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
			// On reuse the holder's node is replaced, so every field below is rebound from the
			// current position's node.
			viewHolder.mItem = getItem(position);
		}

		viewHolder.mNameView.setText(viewHolder.mItem.mMenuName);
		viewHolder.mIcon.setImageDrawable(JarUtils.getResources().getDrawable(viewHolder.mItem.mResId));
		viewHolder.mStatusButton.setText(viewHolder.mItem.mButtonName);
		// When mIsTopShow is false the status view is INVISIBLE rather than GONE, so rows keep the
		// same layout.
		if (viewHolder.mItem.mIsTopShow) {
			viewHolder.mStatusButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mStatusButton.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private class ViewHolder {
		public ImageView mIcon;
		public TextView mNameView;
		public RGHorizontalMenuNode mItem;
		public TextView mStatusButton;
	}
	
}
