/*
 * Shows theme map entries, one row each. setItems copies a given list into the adapter's own list.
 * getView inflates the row layout when no view is recycled, keeps its child views in a
 * ThemeMapHolder tag and fills the title, first image, description, creator, collection count and
 * place count from each ThemeMapListInfo.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListInfo;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 主题地图列表页
 */
public class ListRecommendListAdapter extends BaseAdapter {
	private ArrayList<ThemeMapListInfo> items = new ArrayList<ThemeMapListInfo>();
	private Context context;
	private LayoutInflater inflater;
	
	public ListRecommendListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public ThemeMapListInfo getItemAt(int index) {
		// An index at or past the end returns null instead of throwing; a negative index still
		// reaches ArrayList.get.
		return items.size() > index ? items.get(index) : null;
	}

	/**
	 * Copies the entries, so later changes to the passed list do not reach the adapter; it does
	 * not call notifyDataSetChanged itself.
	 */
	public void setItems(ArrayList<ThemeMapListInfo> as) {
		items.clear();
		for (ThemeMapListInfo item : as)
			items.add(item);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeMapHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_theme_map_listitem, null);
			holder = new ThemeMapHolder();
			holder.title = (TextView) convertView.findViewById(R.id.theme_map_title);
			
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.theme_item_pic_1);
			holder.pic.setWidthHeight(602,250);
			
			holder.description = (TextView)convertView.findViewById(R.id.theme_map_description);
			holder.creator = (TextView)convertView.findViewById(R.id.theme_map_creator);
			holder.favNum = (TextView)convertView.findViewById(R.id.theme_map_fav_num);
			holder.poiNum = (TextView)convertView.findViewById(R.id.theme_map_poi_num);
			convertView.setTag(holder);
		} else {
			holder = (ThemeMapHolder) convertView.getTag();
		}
		
		ThemeMapListInfo info = getItemAt(position);
		holder.title.setText(info.url);
		// The title shows info.url, and the count shows info.status, so a status of "12" renders
		// "全部12家".
		holder.poiNum.setText("全部"+info.status+"家");
		
		// 只取第一张图片，并去掉地址中的转义符和数组括号
		if(info.images != null && info.images.length > 0 && info.images[0] != null && info.images[0].length() > 0){
			// The cleanup strips backslashes first, then the opening and closing bracket quotes,
			// so [\"x.jpg\"] becomes ["x.jpg"] and then x.jpg.
			holder.pic.setBackgroundResource(R.drawable.webshell_other);
			holder.pic.setImageUrl(info.images[0].replace("\\", "").replace("[\"", "").replace("\"]", ""));
		}
		else {
			// With no usable first image, the default drawable is shown as background and the URL
			// is cleared, so a recycled view does not keep the previous row's picture.
			holder.pic.setBackgroundResource(R.drawable.theme_map_item_default);
			holder.pic.setImageUrl("");
		}
		
		holder.description.setText(info.content);
		if(TextUtils.isEmpty(info.name)){
			holder.creator.setVisibility(View.GONE);
		}else{
			holder.creator.setText(info.name + "创建    ");
			holder.creator.setVisibility(View.VISIBLE);
		}
		// The collection count appears only when itemCount is 3 or more.
		if(info.itemCount >= 3){
			holder.favNum.setVisibility(View.VISIBLE);
		    holder.favNum.setText(info.itemCount+"收藏");
		}else{
			holder.favNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Kept as the row view's tag, so findViewById runs only when a row is inflated.
	 */
	private static class ThemeMapHolder {
		public TextView title;
		public AsyncImageView pic;
		public TextView description;
		public TextView creator;
		public TextView favNum;
		public TextView poiNum;
	}
}
