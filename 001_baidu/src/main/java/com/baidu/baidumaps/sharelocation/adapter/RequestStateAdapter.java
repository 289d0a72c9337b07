/*
 * Renders request-state entries as colored text rows. Each entry's index picks a fixed message and
 * background: waiting for the other side to accept, or the entry's text followed by invited,
 * accepted or declined.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.object.IndexedText;

import java.util.List;

/**
 * 将请求状态在地图上显示的adapter
 */
public class RequestStateAdapter extends BaseAdapter {

	private List<IndexedText> items;// buffer

	private Context context;

	public RequestStateAdapter(Context mContext, List<IndexedText> list) {
		this.context = mContext;
		this.items = list;
	}

	@Override
	public int getCount() {

		// There is no null check here, so the list passed to the constructor must not be null.
		return items.size();

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RequestStateViewHolder hold;
		if (convertView == null) {
			hold = new RequestStateViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.sharelocation_map_request_item, null);

			hold.stateText = (TextView) convertView
					.findViewById(R.id.tvShareRequestState);

			convertView.setTag(hold);
		} else {
			hold = (RequestStateViewHolder) convertView.getTag();
		}

		// 取当前项
		IndexedText item = items.get(position);

		// Index 1 ignores the text, while indexes 2 to 4 put it in front of the message; for
		// example, text "A" with index 3 reads "A接受邀请". Any other index leaves the text and
		// background from the recycled row or the layout.
		switch (item.index) {
		case 1:
			hold.stateText.setText("等待对方接受");
			hold.stateText
			.setBackgroundResource(R.drawable.textview_round_bg_gray);
			break;
		case 2:
			hold.stateText.setText(item.text + "发起邀请");
			hold.stateText
			.setBackgroundResource(R.drawable.textview_round_bg_kelly);
			break;
		case 3:
			hold.stateText.setText(item.text + "接受邀请");
			hold.stateText
			.setBackgroundResource(R.drawable.textview_round_bg_light_blue);
			break;
		case 4:
			hold.stateText.setText(item.text + "拒绝邀请");
			hold.stateText
			.setBackgroundResource(R.drawable.textview_round_bg_gray);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * view 合集
	 */
	static class RequestStateViewHolder {

		TextView stateText;

	}
}
