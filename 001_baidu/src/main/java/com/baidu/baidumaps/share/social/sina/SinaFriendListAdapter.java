package com.baidu.baidumaps.share.social.sina;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

public class SinaFriendListAdapter extends BaseAdapter {

	private Context context = null;

	private int checkLimit = 3;

	private BilateralFriendBean[] friends;
	/**
	 * Holds indexes into friends, not user ids. setFriends does not clear it, so a check stays on
	 * whatever bean ends up at the same index.
	 */
	private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

	private LayoutInflater inflater;

	public SinaFriendListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Returns null rather than an empty list when there is no data or nothing is checked. It also
	 * returns null when more positions are checked than there are friends.
	 */
	public ArrayList<BilateralFriendBean> getCheckedFriends() {
		ArrayList<BilateralFriendBean> result = new ArrayList<BilateralFriendBean>();
		
		if(friends == null || checkedPositions.size() == 0)
			return null;
		
		for (int i = 0; i < checkedPositions.size(); i++) {
			if(i>friends.length-1)
				return null;
			
			result.add(friends[checkedPositions.get(i)]);
		}

		return result;
	}

	public void setFriends(BilateralFriendBean[] beans) {
		// Copies the array, so later changes to the caller's array do not reach the list; the
		// beans themselves are shared. beans must not be null.
		friends = beans.clone();
	}

	/**
	 * 可选好友的数量上限
	 * 
	 * @return
	 */
	public int getCheckLimit() {
		return checkLimit;
	}

	public void setCheckLimit(int mCheckLimitNum) {
		this.checkLimit = mCheckLimitNum;
	}

	/**
	 * Returns the total number of items in the data set hold by the adapter.
	 * 
	 * @return The number of items in this adapter.
	 */
	@Override
	public int getCount() {
		return friends == null ? 0 : friends.length;
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data item at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return friends == null ? 0 : friends[position];
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. The View is inflated from an XML layout file.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_social_friend,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tx_name);
			holder.avatar = (AsyncImageView) convertView
					.findViewById(R.id.iv_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(friends[position].getName());
		holder.avatar.setImageUrl(friends[position].getProfileImageUrl());
		// Views are recycled, so the check state is set on every bind; otherwise a reused row
		// would show the previous row's state.
		if (checkedPositions.contains(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		final ViewHolder holderCopy = holder;
		
		// The listener is reattached on every bind so it captures this row's current position.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkedPositions.contains(position)) {
					// The CheckBox has already toggled itself to checked before onClick runs, so
					// when over the limit it is unchecked again by hand.
					if (checkedPositions.size() < getCheckLimit()) {
						checkedPositions.add(position);
					} else {
						holderCopy.checkBox.setChecked(false);
						MToast.show(context, "仅能选择 " + getCheckLimit() + " 位好友");
					}
				} else {
					// Boxing makes this call remove(Object), which removes the value; remove(int)
					// would remove by list index.
					checkedPositions.remove(new Integer(position));
				}
			}
		});

		return convertView;
	}

	/**
	 * The Class ViewHolder.
	 */
	public static class ViewHolder {

		/** The name view. */
		TextView nameView;

		/** The avatar. */
		AsyncImageView avatar;

		/** the checkbox. */
		CheckBox checkBox;
	}
}
