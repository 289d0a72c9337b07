/*
 * Fills a list row for a result that is not a place. bind hides the image and rating bar, sets the
 * number and title, shows distance and address only when non-empty, wires the map button to the
 * adapter's navigate listener and sets the call button to enabled or disabled. It then shows the
 * favourite icon and finally the sub-POI panel. The SubPoiPanel is created lazily and kept for the
 * holder's later binds.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;

class NonPlaceViewHolder extends PoiItemHolder {

  TextView titleNumView;
  AsyncImageView imageView;
  TextView distanceView;
  TextView titleView;
  RatingBar ratingBar;

  TextView addressView;

  RelativeLayout telAndMapContainer;
  RelativeLayout callLayout;
  Button callButton;
  RelativeLayout mapLayout;
  Button mapButton;
  ImageView favoriteIcon;
  ImageView verticalLine1;
  ImageView horizontalLine;

  SubPoiPanel subPoiHelper;

  NonPlaceViewHolder(PoiListAdapter adapter) {
    this.viewType = ViewType.NonPlaceView;
    this.adapter = adapter;
  }

  View inflateView(LayoutInflater inflater) {
    return super.inflate(inflater, R.layout.poi_list_item_non_place);
  }

  @Override
  void bindViews(View view) {
    imageView = (AsyncImageView) view.findViewById(R.id.ItemImage);
    distanceView = (TextView) view.findViewById(R.id.ItemDistance);
    titleView = (TextView) view.findViewById(R.id.ItemTitle);
    ratingBar = (RatingBar) view.findViewById(R.id.place_ratingbar);
    addressView = (TextView) view.findViewById(R.id.address);

    mapLayout = (RelativeLayout) view.findViewById(R.id.button_map_layout);
    mapButton = (Button) view.findViewById(R.id.button_map);
    callLayout = (RelativeLayout) view.findViewById(R.id.button_call_layout);
    callButton = (Button) view.findViewById(R.id.button_call);
    favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
    
    titleNumView = (TextView) view.findViewById(R.id.title_num);
    horizontalLine = (ImageView) view.findViewById(R.id.horizontal_line);
    telAndMapContainer = (RelativeLayout) view.findViewById(R.id.tel_and_map_container);
    verticalLine1 = (ImageView) view.findViewById(R.id.vertical_line1);
  }

  public void bind(PoiItem poi, int position) {
	
    imageView.setVisibility(View.GONE);

    // Same numbering as the other rows: position 4 with hotelAndBusCount 2 shows "3.".
    titleNumView.setText(String.format("%s.", position + 1 - adapter.hotelAndBusCount));
    
	// 在名称之后加入强调标识poi_type_text
	String poiTypeText = poi.poi_type_text;
	// Avoids concatenation appending "null" to the name.
	if(poiTypeText == null) {
		poiTypeText = "";
	}
    // Parsed as HTML so markup in the name or type text is rendered.
    Spanned name = Html.fromHtml(poi.name + poiTypeText);
    titleView.setText(name);
    
    bindDistance(poi);
    
    ratingBar.setVisibility(View.GONE);
    
    bindAddress(poi);
    
    // 地图
    mapLayout.setTag(poi);
    mapLayout.setOnClickListener(adapter.getNavigateListener());
    
 // 电话
 	bindCallButton(poi);

    setFavoriteVisible(poi.isFavorite);

    bindSubPois(poi, position);
  }

  private void bindDistance(PoiItem poi) {
	  
	  String distance = poi.distance;
	  
	  if (!TextUtils.isEmpty(distance)) {
		  distanceView.setText(distance);
		  distanceView.setVisibility(View.VISIBLE);
	  } else {
		  distanceView.setVisibility(View.GONE);
	  }
	  
  }
  
  private void bindAddress(PoiItem poi){
	  
	  String addr = poi.addr;
	  
      if (!TextUtils.isEmpty(addr)) {
    	   addressView.setText(addr);
		   addressView.setVisibility(View.VISIBLE);
      } else {
    	  addressView.setVisibility(View.GONE);
      }
  }
  
  /**
   * The call layout stays visible either way; without a phone it is disabled with listitem_text
   * colour and no listener.
   */
  private void bindCallButton(PoiItem poi){
	  
	  Context context = adapter.activity;
	  
	  if (!TextUtils.isEmpty(poi.telephone)) {
			callButton.setTextColor(context.getResources().getColor(
					R.color.des));
			callButton.setEnabled(true);

			// The tag lets the adapter's call listener find the item for the clicked row.
			callLayout.setTag(poi);
			callLayout.setOnClickListener(adapter.getCallListener());
			callLayout.setEnabled(true);
			callLayout.setVisibility(View.VISIBLE);

	   } else {
			callButton.setTextColor(context.getResources().getColor(
					R.color.listitem_text));
			callButton.setEnabled(false);

			callLayout.setOnClickListener(null);
			callLayout.setEnabled(false);
			callLayout.setVisibility(View.VISIBLE);
	   }
  }


  private void setFavoriteVisible(boolean haveFav) {
    if (haveFav) {
      favoriteIcon.setVisibility(View.VISIBLE);
    } else {
      favoriteIcon.setVisibility(View.GONE);
    }
  }

  private void bindSubPois(PoiItem poi, int poiIndex) {
    String uid = poi.uid;
    // The panel is created only on the first item with a uid; later items reuse it, even ones with
    // an empty uid.
    if(subPoiHelper == null && !TextUtils.isEmpty(uid)) {
      subPoiHelper = new SubPoiPanel();
    }
    if (subPoiHelper != null) {
      // Sub items are loaded before hasSubItems is asked, so the check reflects this item.
      subPoiHelper.loadSubItems(uid, poiIndex);
      LinearLayout subPoiContainer = (LinearLayout) rootView.findViewById(R.id.sub_poi_container);
      View paddingView = rootView.findViewById(R.id.sub_poi_padding);
      // The padding view and the sub-POI container are shown alternately: padding only when there
      // are no sub items.
      if (subPoiHelper.hasSubItems()) {
        subPoiContainer.setVisibility(View.VISIBLE);
        subPoiHelper.bindSubPoi(subPoiContainer, poi);
        paddingView.setVisibility(View.GONE);
      } else {
        subPoiContainer.setVisibility(View.GONE);
        paddingView.setVisibility(View.VISIBLE);
      }
    }
  }

}
