/*
 * Feeds a list view with nearby places of one category, taken from a LocationResult, with one row
 * per PoiItem. getCount and getItem both look up the current category's list through
 * getPoisByCategory. getView fills a recycled row from that item: its name, groupon and discount
 * icons, then either rating, price and tag or just the address for stop entries, then distance and
 * a recommendation reason. The category starts as cater and can be switched with setCategory.
 * setLocation sets the origin used for items that carry no distance.
 */
package com.baidu.baidumaps.mylocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.mylocation.model.CategoryMap;
import com.baidu.baidumaps.mylocation.model.LocationResult;
import com.baidu.baidumaps.mylocation.model.PoiItem;
import com.baidu.baidumaps.mylocation.model.RecReason;
import com.baidu.baidumaps.mylocation.model.ResultList;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;

/**
 * 类描述:周边生活数据展示列表适配器
 */
public class RecommandNearbyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	/** 检索结果列表 */
	private LocationResult searchResult;

	/**
	 * Origin for getDistanceTo; both stay 0 until setLocation is called, so distances computed
	 * before that are measured from (0,0).
	 */
	private int locationX;
	private int locationY;
	/**
	 * Key into CategoryMap.poisByCategory; PoisParser fills only fastfood, life, busstop, cater
	 * and hotel, so any other value gives an empty list.
	 */
	private String category;
	
	
	public void setLocation(int x,int y) {
	    this.locationX = x;
	    this.locationY = y;
	}
	
	public RecommandNearbyAdapter(Context context, LocationResult searchResult) {
		this.inflater = LayoutInflater.from(context);
		this.searchResult = searchResult;
		this.category = "cater";
	}

	@Override
	public int getCount() {

		// With no result there is nothing to show, so the count is 0; a category with no list also
		// counts as 0.
		LocationResult result = searchResult;
		if (null == result) {
			return 0;
		}
		ArrayList<PoiItem> poisList = getPoisByCategory(category);
		if (null != poisList) {
			return poisList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {

		LocationResult result = searchResult;
		if (null == result) {
			return null;
		}
		ArrayList<PoiItem> poisList = getPoisByCategory(category);
		if (null == poisList) {
			return null;
		}
		// Positions at or past the end give null, and getView then returns the row unchanged.
		if (poisList.size() <= position) {
			return null;
		}
		return poisList.get(position);
	}

	/**
	 * Only changes which list later calls read; nothing here refreshes the list view, so callers
	 * must trigger a redraw themselves.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getCategory() {
		return this.category;
	}
	
	/**
	 * Needs a non-null searchResult, which getCount and getItem check before calling. Returns null
	 * when resultList, its pois map or the category entry is missing, e.g. category hotel when the
	 * response had no hotel key.
	 */
	public ArrayList<PoiItem> getPoisByCategory(String category) {
		ArrayList<PoiItem> poisList = null;
		CategoryMap poiMap = null;
		if (this.searchResult.resultList != null && this.searchResult.resultList.pois != null) {
			poiMap = this.searchResult.resultList.pois;
		}
		if (poiMap != null) {
			poisList = poiMap.poisByCategory.get(category);
		}
		return poisList;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so one id can name different places after the category or
		// result changes.
		return position;
	}

	public void setSearchResult(LocationResult searchResult) {
		this.searchResult = searchResult;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means a new row: inflate it, look up its child views once and keep
		// them in the tag; a recycled row takes the holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_myloc_lookaround, null);
			holder = new ViewHolder();
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.content_image);
			holder.busstopIcon = (ImageView) convertView
					.findViewById(R.id.busstop_icon);
			holder.name = (TextView) convertView.findViewById(R.id.content_name);
			holder.grouponIcon = (ImageView) convertView
					.findViewById(R.id.groupon_img);
			holder.discountIcon = (ImageView) convertView
					.findViewById(R.id.discount_img);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.content_rating);
			holder.priceDetail = (TextView) convertView
					.findViewById(R.id.content_price_detail);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.content_info_text);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.reasonText = (TextView) convertView
					.findViewById(R.id.content_reason);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so every branch below sets visibility both ways; otherwise a row
		// would keep icons or text from the place it showed before.
		PoiItem resultPois = (PoiItem) getItem(position);
		
		if (null != resultPois) {
		    ResultList listData = resultPois.ext.data;
			//商户评论与推荐理由
		    RecReason reason = listData.recReason;
           
			holder.name.setText(resultPois.name);
			
			// Any positive groupon_total or discount_total count shows the matching icon.
			if (listData.grouponTotal > 0) {
				holder.grouponIcon.setVisibility(View.VISIBLE);
			} else {
				holder.grouponIcon.setVisibility(View.GONE);
			}
			if (listData.discountTotal > 0) {
				holder.discountIcon.setVisibility(View.VISIBLE);
			} else {
				holder.discountIcon.setVisibility(View.GONE);
			}
			//评论
			if (listData != null) {
				// A null srcName also takes the address-only branch, the same as the three stop
				// names.
				if (resultPois.ext.srcName != null
                        && !"busstop".equals(resultPois.ext.srcName)
                        && !"dt_stop".equals(resultPois.ext.srcName) 
                        && !"dtstop".equals(resultPois.ext.srcName)) {
	    				// 非公交站点显示评分星级和人均
	    				holder.rating.setVisibility(View.VISIBLE);
	    				holder.priceDetail.setVisibility(View.VISIBLE);
	    				// Rating and price are visible, so the info text gets a 15-pixel left
	    				// inset; the stop branch resets it to 0 so a recycled row does not keep
	    				// it.
	    				holder.infoText.setPadding(15, 0, 0, 0);
    				
    				// overallRating is text, e.g. "4.5" gives 4.5 stars; empty or
    				// missing gives 0. Non-numeric text makes parseFloat throw.
    				String grade = listData.overallRating;
    				if (grade != null && !grade.equals("")) {
    					float rating = Float.parseFloat(grade);
    					holder.rating.setRating(rating);
    				} else {
    					holder.rating.setRating((float) 0);
    				}
    				// price is text, e.g. "32" shows as 人均:￥32.
    				String price = listData.price;
    				if (price != null && !price.equals("")) {// 人均：￥32(无数据显示暂无)
    					holder.priceDetail.setText("人均:￥" + listData.price);
    				} else {
    					holder.priceDetail.setText("人均:暂无");
    				}
    				// Only the part of the tag text before the first comma is shown, e.g. "a,b,c"
    				// shows "a".
    				String des = listData.tag;
    				if (des != null) {
    					if (des.indexOf(",") != -1) {// 去掉","后面的内容
    						// Cuts at the first comma, e.g. a tag of "a,b,c" becomes "a".
    						des = des.substring(0, des.indexOf(","));
    					}
    					holder.infoText.setText(des);
    					holder.infoText.setVisibility(View.VISIBLE);
    				} else {
    					holder.infoText.setVisibility(View.GONE);
    				}
                } else {
    				// busstop dt_stop dtstop 只显示地址
    				holder.rating.setVisibility(View.GONE);
    				holder.priceDetail.setVisibility(View.GONE);
    				// Stop rows show the address in the info text in place of the tag.
    				holder.infoText.setPadding(0, 0, 0, 0);
    				holder.infoText.setText(resultPois.addr);
    				holder.infoText.setVisibility(View.VISIBLE);
                }
            }
			//处理距离显示
			String distanceText = "";
			// A distance of -1 means none came with the item, so it is computed from the
			// setLocation origin; any other value, e.g. 350, is formatted directly.
			if (resultPois.distance==-1) {
				distanceText = StringFormatUtils.formatDistanceString(
						getDistanceTo(resultPois));
			}else {
				distanceText = StringFormatUtils.formatDistanceString(resultPois.distance);
			}
			holder.distance.setText(distanceText);
			//处理推荐理由
			if (reason != null && reason.reason != null && !reason.reason.equals("")) {
				holder.reasonText.setVisibility(View.VISIBLE);
				holder.reasonText.setText("推荐理由：" + reason.reason);
			} else {
				holder.reasonText.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	 * 获取当前位置到该点的距离，该点坐标为0时返回0
	 * @param entity
	 * @return 距离
	 */
	private int getDistanceTo(PoiItem entity) {
	    // A point at (0,0) is treated as having no coordinates and gives 0 without calling
	    // AppTools; otherwise the result of getDistanceByMc between the origin and the point is
	    // cut to an int.
	    int dis = 0;
	    if (entity.point.x==0&&entity.point.y==0) return 0;
	    Point pt = new Point(locationX,locationY);
        dis = (int) AppTools.getDistanceByMc(pt, entity.point);
	    return dis;
	}
	
	/**
	 * Holds a row's child views so getView skips findViewById on recycled rows; each instance is
	 * stored as its row's tag.
	 */
	public static class ViewHolder {
		AsyncImageView image;
		ImageView busstopIcon;
		TextView name;
		ImageView grouponIcon;
		ImageView discountIcon;
		RatingBar rating;
		TextView priceDetail;
		TextView infoText;
		TextView distance;
		TextView reasonText;
	}

}
