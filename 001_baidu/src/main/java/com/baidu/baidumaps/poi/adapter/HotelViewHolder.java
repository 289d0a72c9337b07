/*
 * Fills one recycled hotel row in the POI result list from a PoiItem. bind first makes sure the
 * item has a display template, then calls one bindX helper per part of the row; each helper reads
 * a template flag and the item's data and shows, fills or hides its views. bindButtons sets the
 * route, booking and call buttons and the separators between them. The row index stored by bind is
 * read later by the booking listener, which posts it on the EventBus and logs statistics.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.baidumaps.poi.detail.PoiIndexHolder;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotelViewHolder extends PoiItemHolder {

	/**
	 * Written by bind and read by the booking listener when it is clicked, not when it is created,
	 * so a clicked row reports the index it was last bound to.
	 */
	private int position;

	private ImageView verticalLine1;

	private RelativeLayout callLayout;
	private Button callButton;
	private ImageView verticalLine2;
	private RelativeLayout bookLayout;
	private Button bookButton;
	private ImageView favoriteIcon;

	private LinearLayout commentContainer;
	private TextView commentsView;
	private TextView discountView;
	private TextView groupDesView;

	private ImageView flagOneView;
	private ImageView flagTwoView;
	private TextView titleNumView;
	private TextView titleView;
	private TextView distanceView;

	private TextView ratingView;
	private TextView tagView;
	private TextView priceView;
	private RelativeLayout routeLayout;

	HotelViewHolder(PoiListAdapter adapter) {
		this.viewType = ViewType.HotelView;
		this.adapter = adapter;
	}

	View inflateView(LayoutInflater inflater) {
		return super.inflate(inflater, R.layout.poi_list_item_hotel);
	}

	@Override
	void bindViews(View view) {
		titleNumView = (TextView) view.findViewById(R.id.title_num);
		titleView = (TextView) view.findViewById(R.id.ItemTitle);
		
		flagOneView = (ImageView) view.findViewById(R.id.icon_flag_one);
		flagTwoView = (ImageView) view.findViewById(R.id.icon_flag_two);
		distanceView = (TextView) view.findViewById(R.id.ItemDistance);
		
		ratingView = (TextView) view.findViewById(R.id.rating_textview);
		tagView = (TextView) view.findViewById(R.id.place_tag);
		
		priceView = (TextView) view.findViewById(R.id.price);
		
		routeLayout = (RelativeLayout) view
				.findViewById(R.id.button_route_layout);
		verticalLine1 = (ImageView) view.findViewById(R.id.vertical_line1);
		callLayout = (RelativeLayout) view
				.findViewById(R.id.button_call_layout);
		callButton = (Button) view.findViewById(R.id.button_call);

		verticalLine2 = (ImageView) view.findViewById(R.id.vertical_line2);

		bookLayout = (RelativeLayout) view
				.findViewById(R.id.button_book_layout);
		bookButton = (Button) view.findViewById(R.id.button_book);

		commentContainer = (LinearLayout) view
				.findViewById(R.id.comment_container);
		commentsView = (TextView) view.findViewById(R.id.comments);
		discountView = (TextView) view.findViewById(R.id.discount_des);
		groupDesView = (TextView) view.findViewById(R.id.gruouup_des);
		favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
	}

	public void bind(PoiItem poi, int position) {

		this.position = position;
		// With no template from the result, one is built with these flags set to 1. The booking
		// flag is not set here, so the booking button depends on that flag's default.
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

		// The template must be in place before these calls, because each helper reads
		// poi.mShowTemplet without a null check.
		bindTitle(poi, position);
		bindIconFlags(poi);
		bindDistance(poi);
		bindRating(poi);
		bindTag(poi);
		bindPrice(poi);

		bindButtons(poi);
		bindReasons(poi);

		// 如果存在收藏, 一定要更新状态
		setFavoriteVisible(poi.isFavorite);
	}

	private void bindTitle(PoiItem poi, int position){
		// Numbers count from 1 after the leading hotel and bus rows; for example position 4 with
		// hotelAndBusCount 2 shows "3.".
		titleNumView.setText(String.format("%s.", position + 1
				- adapter.hotelAndBusCount));
		
		// 在名称之后加入强调标识poi_type_text
		String poiTypeText = poi.poi_type_text;
		// Without this, string concatenation would append the text "null" to the name.
		if(poiTypeText == null) {
			poiTypeText = "";
		}
		// Parsed as HTML, so markup in the name or type text is rendered as styling.
		Spanned name = Html.fromHtml(poi.name + poiTypeText);
		
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getName())) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(name);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
	
	private void bindIconFlags(PoiItem poi) {
		// Both flags are hidden first so a recycled row does not keep the previous item's icons.
		flagOneView.setVisibility(View.GONE);
		flagTwoView.setVisibility(View.GONE);
		
		ArrayList<String> iconFlagArray = poi.place.iconFlagArray;
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getIcon()) && (iconFlagArray != null) && (iconFlagArray.size() > 0)) {
			int iconCount = iconFlagArray.size();
			if (iconCount < 1) {
				return;
			}
			
			// Only the first two entries are used; an entry with no mapping in adapter.flagResIds
			// leaves its view hidden, and the second flag is checked even when the first was not
			// shown.
			if (adapter.flagResIds.containsKey(iconFlagArray.get(0))) {
				flagOneView.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(0)));
				flagOneView.setVisibility(View.VISIBLE);
			}
			
			if (iconCount < 2) {
				return;
			}
			
			if (adapter.flagResIds.containsKey(iconFlagArray.get(1))) {
				flagTwoView.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(1)));
				flagTwoView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void bindDistance(PoiItem poi){
		String distance = poi.distance;
		// A null or empty distance hides the view even when the template allows it.
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getDistance()) && distance != null && !"".equals(distance)) {
			distanceView.setText(distance);
			distanceView.setVisibility(View.VISIBLE);
		} else {
			distanceView.setVisibility(View.GONE);
		}
	}
	
	private void bindRating(PoiItem poi) {
		String strRating = poi.place.rate;
		
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getOverallRating())) {
			ratingView.setVisibility(View.VISIBLE);
			// When the template allows a rating, the view stays visible and shows a placeholder
			// text if the rate is missing.
			if (TextUtils.isEmpty(strRating)) {
				ratingView.setText("暂无评分");
			} else {
				// For rate "4.5" the text is "4.5/5.0分", and the three spans cover only the first
				// 3 characters, the value itself, making it bold, blue and 15dp.
				SpannableString str = new SpannableString(String.format("%s/5.0分", strRating));
				str.setSpan(new StyleSpan(Typeface.BOLD), 0, strRating.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				str.setSpan(new ForegroundColorSpan(0xff349bf2), 0, strRating.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				str.setSpan(new AbsoluteSizeSpan(15, true), 0, strRating.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ratingView.setText(str);
			}
		} else {
			ratingView.setVisibility(View.GONE);
		}
	}
	
	private void bindTag(PoiItem poi) {
		if (!TextUtils.isEmpty(poi.place.tag)) {
			tagView.setText(poi.place.tag);
			tagView.setVisibility(View.VISIBLE);
		} else {
			tagView.setVisibility(View.GONE);
		}
	}

	private void bindPrice(PoiItem poi) {
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getPrice()) && !TextUtils.isEmpty(poi.place.priceText)) {
			priceView.setText(Html.fromHtml(poi.place.priceText));
			priceView.setVisibility(View.VISIBLE);
		} else {
			priceView.setVisibility(View.GONE);
		}
	}

	private void bindBook(PoiItem poi) {
		PlaceBookInfo bookInfo = poi.place.bookInfo;
		Context context = adapter.activity;

		// 酒店 0/1 有预定/无预定
		bookLayout.setVisibility(View.VISIBLE);

		if (PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo()) && bookInfo != null) {
			// The tag is read back by the booking listener through v.getTag() to log the place
			// type.
			bookLayout.setTag(poi);
			bookLayout.setOnClickListener(createBookClickListener());
			bookLayout.setEnabled(true);

			bookButton.setTextColor(context.getResources().getColor(
					R.color.des));
			bookButton.setEnabled(true);

		} else {
			bookLayout.setEnabled(false);
			bookLayout.setOnClickListener(null);

			bookButton.setTextColor(context.getResources().getColor(
					R.color.btn_disabled));
			bookButton.setEnabled(false);
		}
	}

	private void bindButtons(PoiItem poi) {
		// 路线
		routeLayout.setTag(poi);
		// The route button is always wired, whatever the template says.
		routeLayout.setOnClickListener(adapter.getNavigateListener());

		PlaceBookInfo bookInfo = poi.place.bookInfo;

		boolean bookshow = false;
		boolean telshow = false;

		// Booking shows only when the template allows it and booking info exists; otherwise its
		// layout is removed from the row.
		if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo()) && bookInfo != null) {
			bindBook(poi);
			bookshow = true;
		} else {
			bookLayout.setVisibility(View.GONE);
		}

		// 电话
		String telephone = poi.telephone;

		// An enabled call button needs a template that allows it and a non-empty phone number.
		if (null != poi.mShowTemplet
				&& PBConvertUtil.intToBool(poi.mShowTemplet.getPhoneButton())
				&& null != telephone && !"".equals(telephone)) {
			bindCallButton(true, poi);
			telshow = true;
		} else if (bookshow) {
			callLayout.setVisibility(View.GONE);
		} else {
			// Without a phone and without booking, a disabled call button is still shown, so
			// telshow is set here too.
			bindCallButton(false, poi);
			telshow = true;
		}

		// The second separator sits between call and booking, so it appears only when both are
		// shown.
		if (bookshow && telshow) {
			verticalLine2.setVisibility(View.VISIBLE);
		} else {
			verticalLine2.setVisibility(View.GONE);
		}

		if (!telshow && !bookshow) {
			verticalLine1.setVisibility(View.GONE);
		} else {
			verticalLine1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both paths leave the call layout visible; the enabled path tags it with the item for the
	 * adapter's call listener, the disabled path clears the listener and greys the text.
	 */
	private void bindCallButton(boolean enabled, PoiItem poi) {
		Context context = adapter.activity;
		if (enabled) {
			callButton.setTextColor(context.getResources().getColor(
					R.color.des));
			callButton.setEnabled(true);

			callLayout.setTag(poi);
			callLayout.setOnClickListener(adapter.getCallListener());
			callLayout.setEnabled(true);
			callLayout.setVisibility(View.VISIBLE);

		} else {
			callButton.setTextColor(context.getResources().getColor(
					R.color.btn_disabled));
			callButton.setEnabled(false);

			callLayout.setOnClickListener(null);
			callLayout.setEnabled(false);
			callLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindReasons(PoiItem poi) {
		List<String> reasonArray = poi.recReason;
		
		// Needs the template flag and at least one reason; otherwise the container and all three
		// text views are hidden.
		if (PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason()) && reasonArray != null
				&& reasonArray.size() > 0) {
			commentContainer.setVisibility(View.VISIBLE);
			Spanned spannable;
			
			int num = reasonArray.size();
			switch (num) {
			case 1:
				spannable = Html.fromHtml(reasonArray.get(0));
				commentsView.setVisibility(View.VISIBLE);
				commentsView.setText(spannable);
				commentsView.setGravity(Gravity.CENTER_VERTICAL);
				discountView.setVisibility(View.GONE);
				groupDesView.setVisibility(View.GONE);
				break;
			case 2:
				// Two reasons "a" and "b" become "a,b", parsed as HTML into commentsView;
				// discountView and groupDesView stay hidden in every case.
				String resString = reasonArray.get(0) + "," + reasonArray.get(1);
				spannable = Html.fromHtml(resString);
				commentsView.setVisibility(View.VISIBLE);
				commentsView.setText(spannable);
				discountView.setVisibility(View.GONE);
				groupDesView.setVisibility(View.GONE);
				break;
			case 3:
				resString = reasonArray.get(0) + "," + reasonArray.get(1) + "," + reasonArray.get(2);
				spannable = Html.fromHtml(resString);
				commentsView.setVisibility(View.VISIBLE);
				commentsView.setText(spannable);
				discountView.setVisibility(View.GONE);
				groupDesView.setVisibility(View.GONE);
				break;
			// More than three reasons hides the whole container instead of showing any of them.
			default:
				commentContainer.setVisibility(View.GONE);
				break;
			}
		} else {
			commentContainer.setVisibility(View.GONE);
			commentsView.setVisibility(View.GONE);
			discountView.setVisibility(View.GONE);
			groupDesView.setVisibility(View.GONE);
		}
	}

	private void setFavoriteVisible(boolean haveFav) {
		if (haveFav) {
			favoriteIcon.setVisibility(View.VISIBLE);
		} else {
			favoriteIcon.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener createBookClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row index is posted on the default EventBus before the click is logged.
				PoiIndexHolder event = new PoiIndexHolder();
				event.index = position;
				EventBus.getDefault().post(event);

				PoiItem item = (PoiItem) v.getTag();
				// Logs the place type of the tagged item under "poi_category", then the button log
				// and the event.
				ControlLogStatistics.getInstance().addArg("poi_category",
						item.placeType);
				ControlLogStatistics.getInstance().addLog(
						"PoiListPG.button_book");
				StatisticsManager.getInstance().addEvent("list_jiudian_pre_click");
			}
		};
	}

}
