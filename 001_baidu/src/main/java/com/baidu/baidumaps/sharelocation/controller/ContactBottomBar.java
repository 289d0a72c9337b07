/*
 * Keeps a horizontally scrolling row of contact items in step with a map from each contact's
 * thumbPath to its inflated view. addFriend and removeFriend change both the map and the
 * LinearLayout found inside the scroll view, so the map size is the item count. The public methods
 * that touch them are synchronized on the instance. A tap on an item passes the ChatContent stored
 * as its tag to the registered FriendSelectListener.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sharelocation.object.ChatContent;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactBottomBar {

	public static interface FriendSelectListener {
		public void onFriendSelected(ChatContent item);
	}

	private HorizontalScrollView scrollView;
	private LinearLayout bottomList;
	/**
	 * Keyed by thumbPath, which is also the duplicate check in canAddFriend; each view's tag holds
	 * the ChatContent it was built from.
	 */
	private HashMap<String, View> itemViews;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private FriendSelectListener selectListener;

	public ContactBottomBar(HorizontalScrollView horizontalScrollView) {
		scrollView = horizontalScrollView;
		inflater = (LayoutInflater) BaiduMapApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemViews = new HashMap<String, View>();
		// Must come after the inflater and map are set: it reads the list from the scroll view and
		// builds the one click listener that addFriend attaches to every item.
		this.initViews();
	}

	public synchronized boolean addFriend(ChatContent friendItem) {
		if (!canAddFriend(friendItem))
			return false;
		// canAddFriend has already ensured the list has at least one child, so getChildCount() - 1
		// below is never negative and the existing last child stays last.
		View view = createItemView(friendItem);
		view.setOnClickListener(clickListener);
		view.setTag(friendItem);
		itemViews.put(friendItem.thumbPath, view);
		// Insert view to second last.
		bottomList.addView(view, bottomList.getChildCount() - 1);
		scrollView.fullScroll(View.FOCUS_RIGHT);
		return true;
	}

	public synchronized void removeFriend(ChatContent friendItem) {
		if (friendItem.thumbPath != null) {
			bottomList.removeView(itemViews.get(friendItem.thumbPath));
			itemViews.remove(friendItem.thumbPath);
		}

		itemViews.get(null);
	}

	public synchronized int getItemCount() {
		return itemViews.size();
	}

	/**
	 * Builds a new list from the map's views, so the order follows HashMap iteration, not the
	 * order items were added.
	 */
	public synchronized List<ChatContent> getFriends() {
		LinkedList<ChatContent> items = new LinkedList<ChatContent>();
		for (String id : itemViews.keySet()) {
			View view = itemViews.get(id);
			if (view != null && view.getTag() instanceof ChatContent) {
				items.add((ChatContent) view.getTag());
			}
		}
		return items;
	}

	public void setSelectListener(FriendSelectListener listener) {
		selectListener = listener;
	}

	private void initViews() {
		bottomList = (LinearLayout) scrollView.findViewById(R.id.bottom_list);
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectListener
						!= null
						&& view.getTag() != null
						&& view.getTag() instanceof ChatContent) {
					selectListener.onFriendSelected((ChatContent) view.getTag());
				}
			}
		};
	}

	/**
	 * Refuses items without a thumbPath or title, items whose thumbPath is already shown, and any
	 * add before the list has a child to insert in front of.
	 */
	private boolean canAddFriend(ChatContent friendItem) {
		return friendItem.thumbPath != null
				&& friendItem.title != null
				&& !itemViews.containsKey(friendItem.thumbPath)
				// List should not be empty.
				&& bottomList.getChildCount() != 0;
	}

	private View createItemView(ChatContent friendItem) {
		View view = inflater.inflate(R.layout.contact_bottom_item, null);
		AsyncImageView image = (AsyncImageView) view.findViewById(R.id.avatar);
		if (friendItem.path != null && friendItem.path.length() != 0)
			image.setImageUrl(friendItem.path);
		else{
			image.setImageUrl(null);
			image.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_highway_go_ahead_night);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(abbreviateName(friendItem.title));
		return view;
	}

	/**
	 * Names over three characters keep their first two plus an ellipsis: "Anna" becomes "An…"
	 * while "Bob" stays whole.
	 */
	private String abbreviateName(String contactName) {
		return contactName.length() > 3 ? new StringBuilder(
				contactName.substring(0, 2))
				.append('\u2026').toString()
				: contactName;
	}
}
