/*
 * Binds contact rows to a list and keeps three selection records in step: the position-keyed
 * selectedStates map, the selected flag on each ChatContent, and the ContactBottomBar that holds
 * the chosen friends. getView picks a row layout from contentType and wires click handlers that
 * call setItemChecked, updateSelection or updateSelectionAt. Those methods write the map, the
 * items in ContactListManager.displayItems and the bar, then report the count through
 * SelectedCountListener. updateCheckBox refreshes a row already on screen, which it finds by its
 * thumbPath tag. setSelectedStates, setSelectionController and setListView must be called before
 * rows are drawn or clicked, because these paths use those fields directly.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.widget.BaseGroupAdapter;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.controller.ContactBottomBar;
import com.baidu.baidumaps.sharelocation.controller.ContactListManager;
import com.baidu.baidumaps.sharelocation.object.ChatContent;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.navisdk.R;

import java.util.HashMap;

public class SectionListViewAdapter extends BaseGroupAdapter<ChatContent> implements
		SectionIndexer {
	/**
	 * Holds the row's child views; it is stored on the row under a resource-id key so that the
	 * plain tag stays free for the item id.
	 */
	private static class ViewHolder {
		public CheckBox checkBox;
		public LinearLayout contactsContainer, displayContainer, sectionContainer;
		public AsyncImageView avatar;
		public TextView nameText;
		public TextView phoneText;
		public TextView statusText;
		public TextView titleText;
		public ImageView arrowImage;
	}

	/**
	 * Receives the number of friends in the bottom bar as a string; some callers pass null when
	 * the bar is empty.
	 */
	public interface SelectedCountListener {
		void onCountChanged(String count);
	}

	public interface AddContactListener {
		void onAddClick();
	}

	private Context context;
	private int layoutResId;

	private LayoutInflater inflater;

	/**
	 * Upper bound checked by isSelectionFull; adding is refused once the bar holds this many
	 * friends or more.
	 */
	public int maxSelectable = ShareLocationConstants.MAX_PARTICIPANTS;

	private Handler messageHandler;
	/**
	 * Checkbox state per list position, supplied by the caller through setSelectedStates; getView
	 * unboxes the entry for every checkable row, so each such position needs a value.
	 */
	private HashMap<Integer, Boolean> selectedStates;
	private ContactBottomBar selectionController;

	private SelectedCountListener countListener;
	private AddContactListener addListener;

	private ListView listView;

	/**
	 * 底部横向滚动台监听器
	 */
	private ContactBottomBar.FriendSelectListener selectionListener = new ContactBottomBar.FriendSelectListener() {
		@Override
		public void onFriendSelected(ChatContent contactItem) {
			// Called when the bottom bar reports a friend; every displayItems entry with the same
			// thumbPath is unselected, removed from the bar and set to false in selectedStates.
			contactItem.selected = false;
			for (int i = 0; i < ContactListManager.getInstance().displayItems.size(); i++) {
				ChatContent item = ContactListManager.getInstance().displayItems
						.get(i);
				if (item.thumbPath.equals(contactItem.thumbPath)) {
					item.selected = false;
					selectionController.removeFriend(item);
					selectedStates.remove(i);
					selectedStates.put(i, false);

				    // isFromSearch is true, so only the item flag and map entry of the suffixed
				    // copy change; notifyDataSetChanged below redraws every row from the map
				    // instead of touching one checkbox.
				    updateSelection(item.thumbPath, false, true);
					notifyDataSetChanged();

					// Unlike setItemChecked, an empty bar is reported as null rather than "0".
					String count = null;
					if (selectionController.getItemCount() > 0) {
						count = String.valueOf(selectionController.getItemCount());
					}
					if (countListener != null) {
						countListener.onCountChanged(count);
					}
				}
			}
		}
	};

	public SectionListViewAdapter(Context context) {
		super(context);
		this.context = context;
		// Every row is inflated from this one layout; the content type only changes which child
		// views are visible.
		layoutResId = R.layout.nsdk_layout_cruise_ui_layout;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置listview
	 * @param listview
	 */
	public void setListView(ListView listview) {
		this.listView = listview;
	}

	/**
	 * 设置最大的选择数量
	 * @param num
	 */
	public void setMaxSelectable(int num) {
		this.maxSelectable = num;
	}

	/**
	 * 设置消息句柄
	 * @param handler
	 */
	public void setMessageHandler(Handler handler) {
		this.messageHandler = handler;
	}

	/**
	 * 设置选择监听器
	 * @param listener
	 */
	public void setCountListener(SelectedCountListener listener) {
		this.countListener = listener;
	}

	/**
	 * 设置添加监听器
	 * @param listener
	 */
	public void setAddListener(AddContactListener listener) {
		this.addListener = listener;
	}

	/**
	 * 设置当前选择的item
	 * @param position 位置
	 * @param status 是否选择
	 */
	public void setItemChecked(int position, boolean status) {
		// Writes the map, the item's flag and the bar, in that order; with two friends in the bar
		// the listener gets "2", with none it gets "0", and without a bar it is not called.
		selectedStates.put(position, status);

		ChatContent selectedItem = (ChatContent) getItem(position);
		selectedItem.selected = status;

		if (status) {
			if (selectionController != null) {
				selectionController.addFriend(selectedItem);
			}
		} else {
			if (selectionController != null) {
				selectionController.removeFriend(selectedItem);
			}
		}

		String count = null;
		if (selectionController != null) {
			count = String.valueOf(selectionController.getItemCount());
		}

		if (countListener != null && count != null) {
			countListener.onCountChanged(count);
		}
	}

	/**
	 * 判断是否已经被填满
	 * 
	 * @return
	 */
	public boolean isSelectionFull() {
		boolean full = false;
		// length starts at -1, so without a bar this never reports full; with maxSelectable 5 and
		// five friends in the bar it returns true and shows the toast on every call.
		int length = -1;
		if (selectionController != null)
			length = selectionController.getItemCount();
		if (length >= maxSelectable) {
			full = true;
			Toast.makeText(
					context,
					context.getString(com.baidu.BaiduMap.customGear.R.string.shared_maxparticipant_des),
					Toast.LENGTH_LONG).show();
		}
		return full;
	}

	/**
	 * 设置当前选中的控制对象
	 * 
	 * @param helper
	 */
	public void setSelectionController(final ContactBottomBar helper) {
		this.selectionController = helper;
		// Registers this adapter's listener so that removals made in the bar flow back into the
		// list.
		this.selectionController.setSelectListener(selectionListener);
	}

	/**
	 * 设置当前选中状态
	 * 
	 * @param selectedstate
	 */
	public void setSelectedStates(HashMap<Integer, Boolean> selectedstate) {
		this.selectedStates = selectedstate;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		ChatContent contactItem = (ChatContent) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			// The holder goes under a resource-id key and the plain tag holds the item's
			// thumbPath; updateCheckBox relies on that plain tag to find the row with
			// findViewWithTag.
			convertView.setTag(com.baidu.walknavi.R.id.bnav_rg_next_road_name_second, holder);
			convertView.setTag(contactItem.thumbPath);
		} else {
			holder = (ViewHolder) convertView.getTag(com.baidu.walknavi.R.id.bnav_rg_next_road_name_second);
			// A recycled row now shows a different item, so its id tag must be replaced or
			// updateCheckBox would reach the wrong row.
			convertView.setTag(contactItem.thumbPath);
		}

		// 设置holder数据
		holder.checkBox = (CheckBox) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemCheck);
		holder.nameText = (TextView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemDisplayname);
		holder.titleText = (TextView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.title_name);
		holder.avatar = (AsyncImageView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemImg);
		holder.contactsContainer = (LinearLayout) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.contacts_container);
		holder.sectionContainer = (LinearLayout) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.section_container);
		holder.displayContainer = (LinearLayout) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.display_container);
		holder.phoneText = (TextView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemPhoneNum);
		holder.statusText = (TextView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemCheceStatusDes);
		holder.arrowImage = (ImageView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemArror);

		// 默认状态
		holder.checkBox.setVisibility(View.VISIBLE);
		// Every view is reset here because a recycled row may still carry the visibility, padding
		// or gravity set for another content type.
		holder.nameText.setVisibility(View.VISIBLE);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.sectionContainer.setVisibility(View.VISIBLE);
		holder.contactsContainer.setVisibility(View.VISIBLE);
		holder.displayContainer.setVisibility(View.VISIBLE);
		holder.phoneText.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		holder.nameText.setPadding(0, 0, 0, 0);  //for weixin
		holder.nameText.setGravity(Gravity.NO_GRAVITY); //for weixin
		holder.arrowImage.setVisibility(View.VISIBLE);

		// contentType picks the row: 1 is a title-only row, 0 and 4 are contacts with a checkbox,
		// 3 is a contact that can only be added, and 2 forwards to addListener; any other value
		// keeps the reset layout.
		int type = contactItem.contentType;
		switch (type) {
		case 1:
			holder.nameText.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);
			holder.titleText.setText(contactItem.summary);

			//判断是否是"最近联系人"的描述，设置不同的字体颜色
			if(contactItem.summary.equals(BaiduMapApplication.getInstance()
					.getApplicationContext().getString(com.baidu.BaiduMap.customGear.R.string.recent_contact))) {
				// Text equal to the localized recent-contact string gets this colour; any other
				// title gets the one below.
				holder.titleText.setTextColor(0xFF666666);
			} else {
				holder.titleText.setTextColor(0xFF737373);
			}

			holder.checkBox.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.GONE);
			holder.contactsContainer.setVisibility(View.GONE);
			holder.displayContainer.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			break;
		case 3:
			holder.sectionContainer.setVisibility(View.GONE);
			holder.nameText.setText(contactItem.title);
			holder.titleText.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.phoneText.setText(contactItem.url);
			// These rows have no checkbox, so the status text is what shows that the contact is
			// selected.
			if (contactItem.selected) {
				holder.statusText.setVisibility(View.VISIBLE);
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
			// Load avatar.
			if (contactItem.path != null && contactItem.path.length() != 0) {
				holder.avatar.setImageUrl(contactItem.path);
			} else {
				holder.avatar.setImageUrl(null);
				holder.avatar
						.setBackgroundResource(R.drawable.nsdk_drawable_rp_avoid_warning);
			}

			holder.contactsContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The item is found again at click time by its thumbPath in displayItems, so
					// the index used below is its position in that list, not necessarily the
					// adapter position.
					ChatContent selectedItem = (ChatContent) getItem(position);
					String id = selectedItem.thumbPath;
					int index = ContactListManager.getInstance().findIndexById(id);
					if (index != -1) {
						if (ContactListManager.getInstance().displayItems.size() > index) {
							selectedItem = ContactListManager.getInstance().displayItems.get(index);
						} else {
							selectedItem = null;
						}
						if (selectedItem != null)
							selectedItem.selected = true;

						selectedStates.remove(index);
						selectedStates.put(index, true);
						selectionController.addFriend(selectedItem);

						// 更新选择状态
						updateSelection(id, true, true);

						// Zero friends is reported as null.
						String count = null;
						if (selectionController.getItemCount() > 0) {
							count = String.valueOf(selectionController.getItemCount());
						}

						if (countListener != null) {
							countListener.onCountChanged(count);
						}
						if (messageHandler != null) {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.arg1 = index;
							// dispatchMessage runs handleMessage at once on this thread rather
							// than queuing it; what 1 carries the displayItems index in arg1.
							messageHandler.dispatchMessage(msg);
						}
					}
				}
			});
			break;
		case 0:
			holder.sectionContainer.setVisibility(View.GONE);
			holder.nameText.setText(contactItem.title);
			holder.titleText.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);

			// The new listener is attached before setChecked below, so restoring the saved state
			// writes to this row's own position and not to the position of the row that last used
			// this view.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							selectedStates.put(position, isChecked);
						}
					});
			final CheckBox checkbox = holder.checkBox;

			holder.phoneText.setText(contactItem.url);
			holder.statusText.setVisibility(View.GONE);
			holder.checkBox.setChecked(selectedStates.get(position));

			holder.contactsContainer.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// Unchecking is always allowed; checking needs room, and
							// isSelectionFull shows its toast when there is none.
							boolean isChecked = selectedStates.get(position);
							if (isChecked || !isSelectionFull()) {
								checkbox.setChecked(!isChecked);
								setItemChecked(position, !isChecked);

								// 更新选择状态
								ChatContent selectedItem = (ChatContent) getItem(position);
								String id = selectedItem.thumbPath;
								// Passing false makes updateSelection also tick the visible
								// checkbox of the entry whose id has recentSuffix appended.
								updateSelection(id, !isChecked, false);
							}
						}
					});

			// Load avatar.
			if (contactItem.path != null && contactItem.path.length() != 0) {
				holder.avatar.setImageUrl(contactItem.path);
			} else {
				holder.avatar.setImageUrl(null);
				holder.avatar
						.setBackgroundResource(R.drawable.nsdk_drawable_rp_avoid_warning);
			}
			break;
		case 4:
			holder.sectionContainer.setVisibility(View.GONE);
			holder.nameText.setText(contactItem.title);
			holder.titleText.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);

			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							selectedStates.put(position, isChecked);
						}
					});

			final CheckBox checkbox1 = holder.checkBox;
			final String id = contactItem.thumbPath;
			holder.phoneText.setText(contactItem.url);
			holder.statusText.setVisibility(View.GONE);
			holder.checkBox.setChecked(selectedStates.get(position));

			holder.contactsContainer.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							boolean isChecked = selectedStates.get(position);
							if (isChecked || !isSelectionFull()) {
								checkbox1.setChecked(!isChecked);
								// Mirrors the change onto the entry whose id is the part before
								// the first dash, which goes through setItemChecked and the bar;
								// this row's own map slot is written on the next line.
								updateSelectionAt(id, !isChecked, position);
								selectedStates.put(position, !isChecked);
							}
						}
					});

			// Load avatar.
			if (contactItem.path != null && contactItem.path.length() != 0) {
				holder.avatar.setImageUrl(contactItem.path);
			} else {
				holder.avatar.setImageUrl(null);
				holder.avatar.setBackgroundResource(R.drawable.nsdk_drawable_rp_avoid_warning);
			}
			break;
		case 2:
			holder.sectionContainer.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.nameText.setPadding(0, 18, 0, 0);  //for weixin
			holder.nameText.setText(contactItem.title);
			holder.nameText.setGravity(Gravity.CENTER); //for weixin
			holder.phoneText.setVisibility(View.GONE);
			holder.titleText.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			holder.contactsContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (addListener != null) {
						// This row only forwards the tap and never changes any selection.
						addListener.onAddClick();
					}
				}
			});

			// Load avatar.
			if (contactItem.path != null && contactItem.path.length() != 0) {
				holder.avatar.setImageUrl(contactItem.path);
			} else {
				holder.avatar.setImageUrl(null);
				// This row falls back to its own icon instead of the default avatar used by the
				// contact rows.
				holder.avatar.setBackgroundResource(com.baidu.BaiduMap.customGear.R.drawable.icon_weixin_sl);
			}
			break;
		}

		return convertView;
	}

	/**
	 * 更新checkbox的选择状态
	 * @param id 手机号码
	 * @param status 选择状态
	 * @param isFromSearch 从搜索结果过来
	 */
	public void updateSelection(String id, Boolean status, boolean isFromSearch) {
		// Looks up the copy of the contact stored under id plus recentSuffix; for id "a" the
		// lookup key is "a" followed by the suffix, and if no entry has that key nothing changes.
		id += ContactListManager.recentSuffix;

		int index = ContactListManager.getInstance().findIndexById(id);
		if (index >= 0) {
			ChatContent item;
			// The index is checked against displayItems, so an out-of-range result only skips the
			// item flag, while the map is still written.
			if (ContactListManager.getInstance().displayItems.size() > index) {
				item = ContactListManager.getInstance().displayItems.get(index);
			} else {
				item = null;
			}
			if (item != null) {
				item.selected = status;
			}

			// 默认先设置成当前选择的状态
			selectedStates.put(index, status);

			// Callers that redraw the whole list pass true and skip the single-row checkbox
			// refresh.
			if (!isFromSearch) {
				updateCheckBox(index, status);
			}
		}
	}

	/**
	 * 更新checkbox的选择状态
	 * @param id 手机号码
	 * @param status 选择状态
	 * @param index 列表中的索引位置
	 */
	public void updateSelectionAt(String id, Boolean status, int index) {
		// index is an adapter position, while selectIndex below is a position in displayItems.
		ChatContent item = (ChatContent) getItem(index);
		item.selected = status;

		// For "x-y" the lookup uses "x"; an id without a dash is used whole.
		String[] idParts = id.split("-");

		String phoneNum = "";

		if (idParts != null && idParts.length > 0) {
			phoneNum = idParts[0];
		}

		int selectIndex = ContactListManager.getInstance().findIndexById(phoneNum);

		if (selectIndex >= 0) {
			// setItemChecked updates the bar and the count for the base entry, then updateCheckBox
			// ticks that entry's row if it is on screen.
			setItemChecked(selectIndex, status);
			updateCheckBox(selectIndex, status);
		}
	}
	
	/**
	 * 更新cb选择状态
	 * @param index 索引位置
	 * @param status 状态
	 */
	public void updateCheckBox(int index, boolean status) {
		ChatContent item;
		// Only rows currently attached to listView can be found; a row that is off screen takes
		// its state from selectedStates when getView draws it next.
		if (ContactListManager.getInstance().displayItems.size() > index) {
			item = ContactListManager.getInstance().displayItems.get(index);
		} else {
			item = null;
		}
		
		View itemview = null;
		if (item != null) {
			itemview = listView.findViewWithTag(item.thumbPath);
		}
		
		ViewHolder holderArroundDim = null;
		if (itemview != null) {
			holderArroundDim = (ViewHolder) itemview
					.getTag(com.baidu.walknavi.R.id.bnav_rg_next_road_name_second);
		}
		
		if (holderArroundDim != null) {
			// The checkbox is looked up again from the row view instead of being taken from the
			// holder.
			holderArroundDim.checkBox = (CheckBox) itemview
					.findViewById(com.baidu.BaiduMap.customGear.R.id.ItemCheck);
			holderArroundDim.checkBox.setChecked(status);
		}
	}

	@Override
	public Object[] getSections() {
		// No section labels are provided; only getPositionForSection computes anything.
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		int count = this.getCount();
		// Section 35 jumps straight to the last row, or to -1 when the list is empty.
		if (section == 35) {
			return count - 1;
		} else {
			// The first TYPE_TEXT item whose upper-cased summary starts with the section character
			// wins; the section itself is not upper-cased. The row after the match is returned
			// unless the match is the last row: in 10 rows a match at 4 gives 5, and a match at 9
			// gives 9.
			for (int i = 0; i < count; i++) {
				ChatContent item = (ChatContent) getItem(i);
				if (item.contentType == ChatContent.TYPE_TEXT && item.summary != null) {
					String stringSortKey = item.summary;
					if (stringSortKey != null
							&& stringSortKey.length() > 0) {
						char uSortKey = stringSortKey.toUpperCase().charAt(0);
						if (uSortKey == section) {
							return i + 1 < count ? i + 1 : i;
						}
					}
				}
			}
			// No matching title, or no rows at all, gives -1.
			return -1;
		}
	}
}
