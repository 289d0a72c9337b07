/*
 * Binds a list of points of interest into DetailItemLayout rows. getView reuses the layout or
 * creates one, keeps its child views in a DetailHolder tag and marks the row as header, bottom or
 * middle by its position. bindItem then fills the image, name, rating, detail line, reason and
 * deal counts, each gated by the item's show template. Whether images load depends on showImage,
 * which updateShowImage sets from checkShowImage; the dialog in that method can change showImage
 * later and refresh the list. The emptyPoi flag carries from one bindItem call into the same
 * call's hide branch and is cleared there.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.tour.widget.AbstractItemLayout.ItemPositionType;
import com.baidu.baidumaps.tour.widget.DetailItemLayout;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.place.PlaceCfgInterface;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceItem;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

/**
 * 主题地图内收藏点详情页
 */
public class ListRecommendDetailsAdapter extends BaseGroupAdapter<PoiItem> {
	/**地点类型key*/
	private String placeKey = "none_place";
	/**
	 * Starts false, so rows whose template wants an image hide it until updateShowImage runs; the
	 * dialog buttons in checkShowImage also change it.
	 */
	boolean showImage = false;
	/**
	 * Set by bindItem when the item is null and cleared at the end of the hide branch, so it only
	 * affects that one bind.
	 */
	boolean emptyPoi = false;
	private Context context;
	
	public ListRecommendDetailsAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Call this before the list is drawn for images to appear; with no Wi-Fi and a preference
	 * value of 0 it also opens a dialog.
	 */
	public void updateShowImage() {
        showImage = checkShowImage(context);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        if (null == view) {
            // A new layout has no tag yet, so the branch below looks up its child views once and
            // stores them.
            view = new DetailItemLayout(context);
        }
        
		DetailHolder holder = null;
		DetailItemLayout itemLayout = (DetailItemLayout) view;
		PoiItem item = (PoiItem) getItem(position);

		// Both branches set the position type because a recycled view can move between first,
		// middle and last rows. With three items, position 0 is HEADER, 2 is BOTTOM and 1 is
		// MIDDLE; with one item, position 0 takes HEADER because that test comes first.
		if (itemLayout != null && itemLayout.getTag() instanceof DetailHolder) {
			holder = (DetailHolder) itemLayout.getTag();
			if (position == 0) {
				itemLayout.setItemPosition(ItemPositionType.HEADER);
			} else if (position == getCount() - 1) {
				itemLayout.setItemPosition(ItemPositionType.BOTTOM);
			} else {
				itemLayout.setItemPosition(ItemPositionType.MIDDLE);
			}

		} else { // 没有可复用的holder，重新查找子view
			holder = new DetailHolder();
			if (position == 0) {
				itemLayout.setItemPosition(ItemPositionType.HEADER);
			} else if (position == getCount() - 1) {
				itemLayout.setItemPosition(ItemPositionType.BOTTOM);
			} else {
				itemLayout.setItemPosition(ItemPositionType.MIDDLE);
			}

			holder.image = (AsyncImageView) itemLayout.findViewById(R.id.content_image);
			holder.image.setWidthHeight(602,250);
			holder.name = (TextView) itemLayout.findViewById(R.id.content_name);
			holder.rating = (RatingBar)itemLayout.findViewById(R.id.content_rating);
			holder.detail = (TextView)itemLayout.findViewById(R.id.content_detail);
			holder.reasonLayout = (LinearLayout)itemLayout.findViewById(R.id.content_reason_layout);
			holder.reason = (TextView)itemLayout.findViewById(R.id.content_reason);
			holder.activityLayout = (LinearLayout)itemLayout.findViewById(R.id.content_activity_layout);
			holder.groupon = (TextView)itemLayout.findViewById(R.id.ontent_activity_groupon);
			holder.offPrice = (TextView)itemLayout.findViewById(R.id.content_activity_off_price);
			itemLayout.setTag(holder);
		}
		
		bindItem(holder, item, position);
		return view;
	}
	
	/**
	 * Each section is shown only when its flag in poi.mShowTemplet is set, and fields missing from
	 * place fall back to empty or zero values.
	 */
	private void bindItem(DetailHolder holder,PoiItem poi,int position) {	
		if(poi == null)
			emptyPoi = true;
		
		if(emptyPoi == false){
			PlaceItem place = null;
			if(poi.place!=null)
				place = poi.place;
			// An item without a template gets one with every flag used below set to 1, so all
			// sections show; it is stored on the item, so later binds of the same item reuse it.
			if (poi.mShowTemplet == null) {
				PoiResult.Contents.Show show = new PoiResult.Contents.Show();
				show.setAddress(1);
				show.setDistance(1);
				show.setIcon(1);
				show.setImage(1);
				show.setMapButton(1);
				show.setName(1);
				show.setOverallRating(1);
				show.setPhoneButton(1);
				show.setPrice(1);
				show.setEcReason(1);
				show.setEpChar(1);
				poi.mShowTemplet = show;
			}
			/** 是否需要显示图片 */
			if (poi.mShowTemplet!=null
					&& PBConvertUtil.intToBool(poi.mShowTemplet.getImage())) {
				// With showImage false the image is hidden. With it true the view stays visible
				// and loads place.image if that is non-empty, or an empty frame otherwise.
				if(!showImage){
					holder.image.setImageUrl(null);
					holder.image.setVisibility(View.GONE);
				}
				else {
					if (place == null) {
						holder.image.setImageUrl(null);
						holder.image.setVisibility(View.VISIBLE);
					}
					else if (place.image!=null
							&& !"".equals(place.image)) {
						holder.image.setImageUrl(place.image);
						holder.image.setVisibility(View.VISIBLE);
					}
					else {
						holder.image.setImageUrl(null);
						holder.image.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				holder.image.setImageUrl(null);
				holder.image.setVisibility(View.GONE);
			}

			// 名称
			String name = poi.name;
			if (poi.mShowTemplet!=null
					&& PBConvertUtil.intToBool(poi.mShowTemplet.getName())) {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(name);
			} else {
				holder.name.setVisibility(View.GONE);
			}
			// 评分
			String strRating ;
			// A missing place gives an empty rating string, which the code below shows as a
			// visible bar with zero stars.
			if(place!=null)
				strRating = place.rate;
			else
				strRating = "";
			if (poi.mShowTemplet!=null
					&& PBConvertUtil.intToBool(poi.mShowTemplet.getOverallRating()))
			{
				if (strRating!=null
						&& !"".equals(strRating)) {
					float rating;
					// A rate such as "4.5" shows 4.5 stars; a rate that does not parse as a float
					// also shows 0 stars, but the bar stays visible.
					try {
						rating = Float.parseFloat(strRating);
						holder.rating.setRating(rating);
					} catch (NumberFormatException e) {
						holder.rating.setRating(0);
					}
					holder.rating.setVisibility(View.VISIBLE);
				}
				else {
					holder.rating.setVisibility(View.VISIBLE);
					holder.rating.setRating(0);
				}
			} else {
				holder.rating.setVisibility(View.GONE);
			}

			// 分类和距离描述

			String descriptSepChar = "";
			String descriptDistance = "";
			String descriptDes = "";

			/** 分类 */
			if (!TextUtils.isEmpty(poi.sepChar)) {
				String tempBusinessDes = poi.sepChar;			
				// Only the first space-separated token is kept, so "cafe bar" yields "cafe";
				// splitting a non-empty string always gives at least one element.
				String[] businessDesArray = tempBusinessDes.split("\\ ");
				if (poi.mShowTemplet!=null
						&& PBConvertUtil.intToBool(poi.mShowTemplet.getEpChar())
						&& businessDesArray != null && businessDesArray.length > 0) {					
					descriptSepChar = businessDesArray[0];
				}
			}

			/** 距离 */
			String distance = poi.distance;
			if (poi.mShowTemplet!=null
					&& PBConvertUtil.intToBool(poi.mShowTemplet.getDistance()) && distance != null) {
				descriptDistance = distance;
			}

			// "人均$value"
			String priceDes = "";
			// A price part is added only when place has a non-empty price that is not "0" and the
			// template's price flag is set.
			if (place!=null && (place.price!=null && !TextUtils.isEmpty(place.price))) {
				String price ;
				if(place == null)
					price = "0";
				else
					price = place.price;
				if (poi.mShowTemplet!=null
						&& PBConvertUtil.intToBool(poi.mShowTemplet.getPrice())
						&& price!=null && !price.equals("0")) {
					// The tag comes from the PlaceField config for placeKey, which stays
					// "none_place". It falls back to "人均" when there is no config or the tag is
					// empty.
					PlaceCfgInterface placeCfg = PlaceField.getInstance().getPlaceConfigByKey(placeKey);
					String priceTag = "人均";
					if(placeCfg != null){
						priceTag = placeCfg.getPriceTag();
					}
					if(priceTag ==null || "".equals(priceTag)){
						priceTag = "人均";
					}
					priceDes = " | " + priceTag+ price;
				}
			}
			/** 分类和距离描述 */
			descriptDes = String
					.format("&nbsp;" + "%s" + "%s" + "%s",
							descriptSepChar,
							(descriptDistance.equalsIgnoreCase("") ? ""
									: (descriptSepChar.equalsIgnoreCase("") ? "" : " | ")
									+ descriptDistance), priceDes);
			// descriptDes is "&nbsp;", then the category, then " | " plus the distance (the
			// separator only if a category exists), then priceDes. For example, "cafe", "500m" and
			// price "50" with no config tag give "&nbsp;cafe | 500m | 人均50"; fromHtml turns the
			// entity into a non-breaking space.
			Spanned descriptDesSpanned = Html.fromHtml(descriptDes);
			holder.detail.setText(descriptDesSpanned);
			// The detail line is shown for every non-null item, even when all three parts are
			// empty.
			holder.detail.setVisibility(View.VISIBLE);
			
			/**推荐理由*/
		  	List<String> reson = poi.recReason;
		  	if(poi.mShowTemplet != null && 
		  			PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason())){
		  		// Only the first entry of recReason is shown, prefixed and parsed as HTML. A null
		  		// or empty list hides the reason block.
		  		if(reson == null || (reson != null && reson.size() < 1)){
		  			holder.reasonLayout.setVisibility(View.GONE);
		  		}
		  		else if(reson != null){
					holder.reasonLayout.setVisibility(View.VISIBLE);
					Spanned resonDesSpanned = Html.fromHtml("推荐理由："+reson.get(0));
					holder.reason.setVisibility(View.VISIBLE);
					holder.reason.setText(resonDesSpanned);
					holder.reason.setGravity(Gravity.CENTER_VERTICAL);
				}
		  	}else{
		  		holder.reasonLayout.setVisibility(View.GONE);
		  	}
		  	
		  	/**优惠活动*/
		  	holder.activityLayout.setVisibility(View.VISIBLE);
		  	// A missing place passes "0" for both counts, so both deal labels stay hidden while
		  	// their container is visible.
		  	bindGroupon(holder, place==null?"0":place.grouponTotal);
		  	bindDiscount(holder, place==null?"0":place.discountTotal);
	  	}
		else{
			// A null item hides every child, leaving a blank row, then clears emptyPoi so the next
			// item binds normally.
			holder.reason.setVisibility(View.GONE);
			holder.reasonLayout.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
			holder.groupon.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.offPrice.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);
			holder.activityLayout.setVisibility(View.GONE);
			
			emptyPoi = false;
		}
	}
	
	/**团购*/
	private void bindGroupon(DetailHolder holder,String strCount){
		// A null or non-numeric count throws inside the try, leaving count at 0 and hiding the
		// label. A count such as "3" shows "团购3", built from the original string.
		int count = 0;
		try{
			count = Integer.valueOf(strCount);
		}catch(Exception e){
		}
		if(count < 1){
			holder.groupon.setVisibility(View.GONE);
		}else{
			holder.groupon.setText("团购"+strCount);
			holder.groupon.setVisibility(View.VISIBLE);
		}
	}
	/**打折*/
	private void bindDiscount(DetailHolder holder,String strCount){
		// Same parsing and hiding rule as bindGroupon, writing "优惠" plus the count into offPrice.
		int count = 0;
		try{
			count = Integer.valueOf(strCount);
		}catch(Exception e){
		}
		if(count < 1){
			holder.offPrice.setVisibility(View.GONE);
		}else{
			holder.offPrice.setText("优惠"+strCount);
			holder.offPrice.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stored as the row layout's tag, so findViewById runs only when a layout is first bound.
	 */
	private class DetailHolder {
		AsyncImageView image;
		TextView name;
		RatingBar rating;
		TextView detail;
		LinearLayout reasonLayout;
		TextView reason;
		LinearLayout activityLayout;
		TextView groupon;
		TextView offPrice;
		
		public DetailHolder() {
		}
	}
	
	/**
     * 是否显示搜索结果中的图片
     */
    public boolean checkShowImage(final Context context) {
    	// Returns true on Wi-Fi. Otherwise the GlobalConfig setting decides: 1 shows, 2 hides, 0
    	// shows and opens a prompt, and any other value shows.
    	boolean isShow = false;
        if (NetworkUtil.isWifiConnected(context) || NetworkUtil.isWifiState(context)) {
            isShow = true;
        } 
        else if(NetworkUtil.isWifiConnected(context)){
        	isShow = true;
        }
        else 
        {
            final GlobalConfig configInfo = GlobalConfig.getInstance();
            int placeUiSettingWithoutWifi = configInfo.getPoiShowImageWithoutWifi();
            switch (placeUiSettingWithoutWifi) {
                case 1:
                    isShow = true;
                    break;
                case 2:
                    isShow = false;
                    break;
                case 0:
                    isShow = true;
                    // The cast needs context to be an Activity. The method returns true right
                    // away, and the prompt is created only while that Activity is not finishing.
                    if (!((Activity) context).isFinishing())
                        new BMAlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage(R.string.poi_list_show_pic_tip)
                                .setPositiveButton(
                                        R.string.dlg_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            	// OK hides images, redraws the list and stores 2,
                                            	// the value the switch maps to hiding without a
                                            	// prompt.
                                            	showImage = false;
                                                notifyDataSetChanged();
                                                configInfo
                                                        .setPoiShowImageWithoutWifi(2);
                                                MToast.show(
                                                        context,
                                                        "\u60a8\u53ef\u4ee5\u5728\u8bbe\u7f6e\u4e2d\u66f4\u6539\u662f\u5426\u663e\u793a\u56fe\u7247");
                                            }
                                        })
                                .setNegativeButton(
                                        R.string.dlg_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            	// Cancel keeps images, redraws the list and stores
                                            	// 1, the value the switch maps to showing without a
                                            	// prompt.
                                            	showImage = true;
                                                notifyDataSetChanged();
                                                configInfo
                                                        .setPoiShowImageWithoutWifi(1);
                                                MToast.show(
                                                        context,
                                                        "\u60a8\u53ef\u4ee5\u5728\u8bbe\u7f6e\u4e2d\u66f4\u6539\u662f\u5426\u663e\u793a\u56fe\u7247");
                                            }
                                        }).create().show();
                    break;
                default:
                    isShow = true;
                    break;
            }
        }
        return isShow;
    }
}
