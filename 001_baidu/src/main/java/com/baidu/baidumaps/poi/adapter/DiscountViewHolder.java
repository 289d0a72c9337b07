/*
 * Fills a POI list row in two modes, a discount offer or a group-buy deal, from one PoiItem. After
 * bindViews caches the child views, bindDiscount or bindGroupon sets the number, title, distance
 * and favourite the same way. Discount mode then shows the download count and hides reasons,
 * prices and buy count. Group-buy mode shows the reservation marker, reasons, prices and buy count
 * instead. Small private show helpers hide their view when the value is missing, so old text is
 * not left on screen.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.List;

class DiscountViewHolder extends PoiItemHolder {
    public AsyncImageView image;
    public TextView distanceView;
    public TextView titleView;
    public TextView discountView;
    public TextView currentPriceView;
    public TextView originalPriceView;
    public TextView buyCountView;
    public TextView downloadCountView;

    public TextView titleNumView;
    public ImageView favoriteIcon;
    public ImageView markerIcon;
    public FrameLayout imageContainer;

    LinearLayout commentContainer;// 理 由container
    TextView commentsView;
    TextView discountDesView;
    TextView grouponDesView;

    /**
     * Tags the holder as DiscountView and keeps the adapter for the superclass.
     */
    DiscountViewHolder(PoiListAdapter adapter) {
        viewType = ViewType.DiscountView;
        this.adapter = adapter;
    }

    View createView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_list_item_template_discount);
    }

    /**
     * Caches each child view; both bind methods use these fields and throw NullPointerException if
     * this has not run.
     */
    @Override
    void bindViews(View view) {
        image = (AsyncImageView) view.findViewById(R.id.ItemImage);
        distanceView = (TextView) view.findViewById(R.id.ItemDistance);
        titleView = (TextView) view.findViewById(R.id.ItemTitle);
        discountView = (TextView) view.findViewById(R.id.discount_context);
        currentPriceView = (TextView) view.findViewById(R.id.current_price);
        originalPriceView = (TextView) view.findViewById(R.id.origional_price);
        buyCountView = (TextView) view.findViewById(R.id.buy_count);
        downloadCountView = (TextView) view.findViewById(R.id.download_count);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        titleNumView = (TextView) view.findViewById(R.id.title_num);
        markerIcon = (ImageView) view.findViewById(R.id.ImageViewMarker);
        imageContainer = (FrameLayout) view.findViewById(R.id.ImageContainer);

        commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
        commentsView = (TextView) view.findViewById(R.id.comments);
        discountDesView = (TextView) view.findViewById(R.id.discount_des);
        grouponDesView = (TextView) view.findViewById(R.id.gruouup_des);
    }

    /**
     * Discount mode hides the reservation marker, the reasons block, both prices and the buy
     * count, and shows the download count instead.
     */
    void bindDiscount(PoiItem poi, int position) {
        markerIcon.setVisibility(View.GONE);

        // Rows are numbered from one, so position 4 shows "5.".
        titleNumView.setText(String.format("%s.", position + 1));

        // A null suffix becomes empty so that the concatenation below does not append the text
        // "null" to the title.
        String trailPoiType = poi.poi_type_text;
        if (trailPoiType == null) {
            trailPoiType = "";
        }
        // Name and suffix are joined before HTML parsing, so markup in either one is rendered as
        // styled text.
        Spanned spanTitle = Html.fromHtml(poi.name + trailPoiType);
        titleView.setText(spanTitle);

        showDistance(poi.distance);
        // The discount text is read through poi.place, which must be non-null here.
        showDiscount(poi.place.discountContent);
        commentContainer.setVisibility(View.GONE);
        commentsView.setVisibility(View.GONE);
        discountDesView.setVisibility(View.GONE);
        grouponDesView.setVisibility(View.GONE);
        currentPriceView.setVisibility(View.GONE);
        originalPriceView.setVisibility(View.GONE);
        buyCountView.setVisibility(View.GONE);
        showDownloadCount(poi.place.discountDl);
        showFavorite(poi.isFavorite);
    }

    /**
     * Group-buy mode shows the marker only for reservable deals, fills the discount line from
     * grouponTitle and hides the download count.
     */
    void bindGroupon(PoiItem poi, int position) {
       if (poi.place.mGrouponReservation) {
            markerIcon.setVisibility(View.VISIBLE);
        }else {
            markerIcon.setVisibility(View.GONE);
        }

       titleNumView.setText(String.format("%s.", position + 1));

       String trailPoiType = poi.poi_type_text;
       if (trailPoiType == null) {
           trailPoiType = "";
       }
       Spanned spanTitle = Html.fromHtml(poi.name + trailPoiType);
       titleView.setText(spanTitle);

       showDistance(poi.distance);
       showDiscount(poi.place.grouponTitle);
       showReasons(poi);
       showPrices(poi.place.grouponPrice, poi.place.regularPrice);
       downloadCountView.setVisibility(View.GONE);
       showBuyCount(poi.place.grouponNum);
       showFavorite(poi.isFavorite);
    }

    private void showDistance(String distance) {
        if (distance == null || "".equals(distance)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setText(distance);
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    private void showDiscount(String content) {
        if (content == null || "".equals(content)) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setText(content.trim());
            discountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reasons come from recReason only when the template's EcReason value converts to true;
     * otherwise they are treated as absent.
     */
    private void showReasons(PoiItem poi) {
        List<String> reasonArray = poi.recReason;
        if(!PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason())){
            reasonArray = null;
        }

        // With no reasons, the container and all three text views are hidden and the method
        // returns before the switch.
        if (reasonArray == null ||  reasonArray.size() <=0) {
            commentContainer.setVisibility(View.GONE);
            commentsView.setVisibility(View.GONE);
            discountDesView.setVisibility(View.GONE);
            grouponDesView.setVisibility(View.GONE);
            return;
        }else {
            commentContainer.setVisibility(View.VISIBLE);
        }
         Spanned resonDes;
        // One to three reasons are joined with commas into commentsView; for example ["a","b"]
        // becomes "a,b", parsed as HTML. Only the single-reason case sets vertical centering. More
        // than three hides the container.
        switch (reasonArray.size()) {
        case 1:
            resonDes = Html.fromHtml(reasonArray.get(0));
            commentsView.setVisibility(View.VISIBLE);
            commentsView.setText(resonDes);
            commentsView.setGravity(Gravity.CENTER_VERTICAL);
            discountDesView.setVisibility(View.GONE);
            grouponDesView.setVisibility(View.GONE);
            break;
        case 2:
            String resString = reasonArray.get(0) + "," + reasonArray.get(1);
            resonDes = Html.fromHtml(resString );
            commentsView.setVisibility(View.VISIBLE);
            commentsView.setText(resonDes);
            discountDesView.setVisibility(View.GONE);
            grouponDesView.setVisibility(View.GONE);
            break;
        case 3:
            String resString1 = reasonArray.get(0) + "," + reasonArray.get(1) + "," + reasonArray.get(2);
            resonDes = Html.fromHtml(resString1 );
            commentsView.setVisibility(View.VISIBLE);
            commentsView.setText(resonDes);
            discountDesView.setVisibility(View.GONE);
            grouponDesView.setVisibility(View.GONE);
            break;
        default:commentContainer.setVisibility(View.GONE);
        break;
        }
    }

    /**
     * Both strings must parse to positive floats for prices to show; for example "39.9" and "88"
     * show "￥39.9" and a struck-through "￥88". A null or unparsable value throws inside the try,
     * gPrice is reset to 0 and both views hide.
     */
    private void showPrices(String grouponPrice, String orgPrice) {
        float gPrice = 0;
        float oPrice = 0;
        try {
            gPrice = Float.valueOf(grouponPrice);
            oPrice = Float.valueOf(orgPrice);
        } catch (Exception e) {
            gPrice = 0;
        }

        if (gPrice <= 0.0 || oPrice <= 0.0) {
            currentPriceView.setVisibility(View.GONE);
            originalPriceView.setVisibility(View.GONE);
        } else {
            // The original strings are displayed, not the parsed floats.
            currentPriceView.setText("￥" + grouponPrice);
            currentPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText("￥" + orgPrice);
            // 原价加删除线
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // setFlags replaced every paint flag with strike-through alone, so anti-aliasing has
            // to be switched back on here.
            originalPriceView.getPaint().setAntiAlias(true);

            originalPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the count after a label; a null or empty value hides the view.
     */
    private void showDownloadCount(String download) {
        if (download == null || "".equals(download)) {
            downloadCountView.setVisibility(View.GONE);
        } else {
            downloadCountView.setText("下载人数：" + download);
            downloadCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the count in the purchase phrase, so "120" becomes 已120人购买; a null or empty value
     * hides the view.
     */
    private void showBuyCount(String buy) {
        if (buy == null || "".equals(buy)) {
            buyCountView.setVisibility(View.GONE);
        } else {
            buyCountView.setText("已" + buy + "人购买");
            buyCountView.setVisibility(View.VISIBLE);
        }
    }

    private void showFavorite(boolean haveFav) {
        if (haveFav) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }
}
