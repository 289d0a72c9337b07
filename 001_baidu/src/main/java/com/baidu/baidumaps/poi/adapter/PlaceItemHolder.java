/*
 * Binds one place-type search result row in the list. The base inflate calls bindViews, which
 * looks up every child view of the place layout once. fillItem then fills those views for one
 * PoiItem: it first makes sure the item has a display template, then runs a fixed sequence of show
 * helpers. Each helper reads one template flag plus the related item data and sets the content and
 * visibility of its widgets. Most helpers set visibility on both the show and the hide branch, so
 * a reused row does not keep badges or text from an earlier item. Click listeners, flag icon
 * resources, the activity and the row offset come from the shared PoiListAdapter, and the sub-POI
 * panel is created lazily and kept on the holder.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holder for ViewType.PlaceView; the widget fields below stay null until inflate has run
 * bindViews.
 */
class PlaceItemHolder extends PoiItemHolder {
    AsyncImageView itemImage;
    ImageView flagOne;
    ImageView flagTwo;
    TextView titleNum;
    TextView titleText;
    TextView distanceText;
    RatingBar ratingBar;
    TextView priceText;
    TextView addressText;
    ImageView favoriteIcon;
    Button mapButton;
    RelativeLayout mapButtonLayout;
    Button callButton;
    RelativeLayout callButtonLayout;
    Button bookButton;
    RelativeLayout bookButtonLayout;
    Button takeoutButton;
    RelativeLayout takeoutButtonLayout;
    TextView placeTagDes;
    RelativeLayout telAndBookContainer;
    LinearLayout commentContainer;
    TextView commentsText;
    TextView discountDes;
    TextView groupDes;
    RelativeLayout businessDesContainer;
    ImageView verticalLine1;
    ImageView verticalLine2;
    /**
     * Scenic-spot widgets, used only by showScenery and hidden for any item whose place source is
     * not "scope".
     */
    private ImageView ticketFlag;
    private TextView gradeText;
    private TextView discountText;
    /**
     * Created in showSubPoi the first time this holder binds an item with a non-empty uid, then
     * reused for every later item bound to the same holder.
     */
    SubPoiPanel subPoiPanel;

    /**
     * Sets the two base fields the helpers depend on; the adapter supplies the listeners,
     * flagResIds, the activity and hotelAndBusCount.
     */
    PlaceItemHolder(PoiListAdapter adapter) {
        this.viewType = ViewType.PlaceView;
        this.adapter = adapter;
    }

    /**
     * Goes through the base inflate, which also tags the root view with this holder and calls
     * bindViews before returning.
     */
    View createView(LayoutInflater inflater) {
        return inflate(inflater, R.layout.poi_list_item_place);
    }

    /**
     * Resolves every child of poi_list_item_place once; findViewById returns null for an id
     * missing from that layout, and the later show calls would then fail on that field.
     */
    @Override
    void bindViews(View view) {
        itemImage = (AsyncImageView) view.findViewById(R.id.ItemImage);
        flagOne = (ImageView) view.findViewById(R.id.icon_flag_one);
        flagTwo = (ImageView) view.findViewById(R.id.icon_flag_two);
        distanceText = (TextView) view.findViewById(R.id.ItemDistance);
        titleText = (TextView) view.findViewById(R.id.ItemTitle);
        ratingBar = (RatingBar) view.findViewById(R.id.place_ratingbar);
        priceText = (TextView) view.findViewById(R.id.consume_price);
        addressText = (TextView) view.findViewById(R.id.address);
        mapButtonLayout = (RelativeLayout) view
                .findViewById(R.id.button_map_layout);
        mapButton = (Button) view.findViewById(R.id.button_map);
        callButtonLayout = (RelativeLayout) view
                .findViewById(R.id.button_call_layout);
        callButton = (Button) view.findViewById(R.id.button_call);
        bookButtonLayout = (RelativeLayout) view
                .findViewById(R.id.button_book_layout);
        bookButton = (Button) view.findViewById(R.id.button_book);
        takeoutButtonLayout = (RelativeLayout) view
                .findViewById(R.id.button_takeout_layout);
        takeoutButton = (Button) view
                .findViewById(R.id.button_takeout);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        businessDesContainer = (RelativeLayout) view
                .findViewById(R.id.business_des_container);

        placeTagDes = (TextView) view.findViewById(R.id.place_tag_des);
        commentContainer = (LinearLayout) view
                .findViewById(R.id.comment_container);
        commentsText = (TextView) view.findViewById(R.id.comments);
        discountDes = (TextView) view.findViewById(R.id.discount_des);
        groupDes = (TextView) view.findViewById(R.id.gruouup_des);

        titleNum = (TextView) view.findViewById(R.id.title_num);
        telAndBookContainer = (RelativeLayout) view.findViewById(R.id.tel_and_book_container);
        verticalLine1 = (ImageView) view.findViewById(R.id.vertical_line1);
        verticalLine2 = (ImageView) view.findViewById(R.id.vertical_line2);

        ticketFlag = (ImageView) view
                .findViewById(R.id.icon_flag_ticket);//门票
        gradeText = (TextView) view
                .findViewById(R.id.tv_poidetail_grade);//等级
        discountText = (TextView) view
                .findViewById(R.id.tv_poidetail_discount);//折扣
    }

    /**
     * Fills the row for one item; position is the adapter position, used both for the displayed
     * index and as the parent index handed to the sub-POI panel.
     */
    public void fillItem(PoiItem poi, int position) {
        // Every helper below reads flags from mShowTemplet, so a missing template is replaced by
        // one with all listed flags set to 1 and stored back on the item, where later binds of the
        // same item reuse it.
        if (poi.mShowTemplet == null) {
            // 强制开启所有模块
            PoiResult.Contents.Show defaultTemplet = new PoiResult.Contents.Show();
            defaultTemplet.setAddress(1);
            defaultTemplet.setDistance(1);
            defaultTemplet.setIcon(1);
            defaultTemplet.setImage(1);
            defaultTemplet.setMapButton(1);
            defaultTemplet.setName(1);
            defaultTemplet.setOverallRating(1);
            defaultTemplet.setPhoneButton(1);
            defaultTemplet.setPrice(1);
            defaultTemplet.setEcReason(1);
            defaultTemplet.setEpChar(1);

            poi.mShowTemplet = defaultTemplet;
        }

        // The item image is hidden for every place row; nothing later in fillItem makes it visible
        // again.
        itemImage.setVisibility(View.GONE);

        showIndexNumber(poi, position);
        showIcons(poi);
        showDistance(poi);
        showAddress(poi);
        showRating(poi);
        showPrice(poi);
        showScenery(poi);
        showButtons(poi);
        // The business description block and the place tag are hidden here unconditionally,
        // because no helper in this holder fills them.
        businessDesContainer.setVisibility(View.GONE);
        placeTagDes.setVisibility(View.GONE);
        showReasons(poi);
        showFavorite(poi.isFavorite);
        showSubPoi(poi, position);
    }

    /**
     * Numbers rows from 1 after the adapter's leading hotel and bus rows; with hotelAndBusCount 2,
     * position 2 shows "1.". The name and type text are joined before HTML parsing, so markup in
     * either is rendered.
     */
    private void showIndexNumber(PoiItem poi, int position) {
        titleNum.setText(String.format("%s.", position + 1 - adapter.hotelAndBusCount));

        String poiTypeText = poi.poi_type_text;
        // Concatenating a null type text would otherwise append the literal "null" to the name.
        if (poiTypeText == null) {
            poiTypeText = "";
        }
        Spanned name = Html.fromHtml(poi.name + poiTypeText);
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getName())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(name);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ticket flag, grade and discount only when the place source name is exactly
     * "scope"; all three are hidden first so every other item leaves them gone.
     */
    private void showScenery(PoiItem poi) {
        ticketFlag.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);
        discountText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(poi.place.srcName) || !poi.place.srcName.equals("scope")) {
            return;
        }
        // The ticket flag depends only on isBookable, while grade and discount each appear only
        // when their HTML text is non-empty.
        if (poi.place.isBookable) {
            ticketFlag.setVisibility(View.VISIBLE);
            ticketFlag.setBackgroundResource(R.drawable.poi_result_list_flag_ticket);
        }
        if (!TextUtils.isEmpty(poi.place.mSceneryGrade)) {
            gradeText.setText(Html.fromHtml(poi.place.mSceneryGrade));
            gradeText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(poi.place.mSceneryDiscount)) {
            discountText.setText(Html.fromHtml(poi.place.mSceneryDiscount));
            discountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most two badges, taken from the first two keys of iconFlagArray and mapped through
     * adapter.flagResIds; an unmapped key leaves its slot hidden and later keys are ignored.
     * Example: keys a, b, c with only b mapped shows flagTwo alone.
     */
    private void showIcons(PoiItem poi) {
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);
        ArrayList<String> iconFlagArray = poi.place.iconFlagArray;

        if (PBConvertUtil.intToBool(poi.mShowTemplet.getIcon()) && iconFlagArray != null
                && iconFlagArray.size() > 0) {

            int iconCount = iconFlagArray.size();
            if (iconCount >= 1) {
                if (adapter.flagResIds.containsKey(iconFlagArray.get(0))) {
                    flagOne.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(0)));
                    flagOne.setVisibility(View.VISIBLE);
                }
                if (iconCount >= 2) {
                    if (adapter.flagResIds.containsKey(iconFlagArray.get(1))) {
                        flagTwo.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(1)));
                        flagTwo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the distance string from the item as is; it is hidden when the template flag is off or
     * the string is null or empty.
     */
    private void showDistance(PoiItem poi) {
        String distance = poi.distance;
        if (!PBConvertUtil.intToBool(poi.mShowTemplet.getDistance()) ||
                distance == null || "".equals(distance)) {
            distanceText.setVisibility(View.GONE);
            return;
        }

        distanceText.setText(distance);
        distanceText.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as distance: the address is hidden when the flag is off or the text is null or
     * empty.
     */
    private void showAddress(PoiItem poi) {
        String addr = poi.addr;
        if (!PBConvertUtil.intToBool(poi.mShowTemplet.getAddress()) ||
                addr == null || addr.length() <= 0) {
            addressText.setVisibility(View.GONE);
            return;
        }
        addressText.setText(addr);
        addressText.setVisibility(View.VISIBLE);
    }

    /**
     * With the rating flag on, the bar is always visible: a missing rate or one Float.parseFloat
     * rejects shows zero stars instead of hiding the bar. For example "4.5" gives 4.5 stars and
     * "N/A" gives 0.
     */
    private void showRating(PoiItem poi) {
        String strRating = poi.place.rate;
        if (!PBConvertUtil.intToBool(poi.mShowTemplet.getOverallRating())) {
            ratingBar.setVisibility(View.GONE);
        } else {
            if (strRating == null || "".equals(strRating)) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(0.0f);
            } else {
                try {
                    float rate = Float.parseFloat(strRating);
                    ratingBar.setRating(rate);
                } catch (NumberFormatException e) {
                    ratingBar.setRating(0.0f);
                }
                ratingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * priceText is parsed as HTML, so tags in it are rendered rather than shown literally.
     */
    private void showPrice(PoiItem poi) {
        String avgPrice = poi.place.priceText;

        if (!PBConvertUtil.intToBool(poi.mShowTemplet.getPrice())
                || TextUtils.isEmpty(avgPrice)) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setText(Html.fromHtml(avgPrice));
            priceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays out the map, book or takeout, and call buttons plus two separators. The map layout is
     * always wired to the navigate listener with the item as its tag. The booking branch runs when
     * the template's book flag is on and bookInfo exists.
     */
    private void showButtons(PoiItem poi) {
        mapButtonLayout.setTag(poi);
        mapButtonLayout.setOnClickListener(adapter.getNavigateListener());

        boolean bookshow;
        PlaceBookInfo bookInfo = poi.place.bookInfo;
        if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo())
                && bookInfo != null) {
            setBookButton(bookButtonLayout, bookButton, takeoutButtonLayout, takeoutButton, poi);
            bookshow = true;
        } else {
            bookButtonLayout.setVisibility(View.GONE);
            takeoutButtonLayout.setVisibility(View.GONE);
            bookshow = false;
        }

        // The call button is enabled when the phone flag is on and a number exists. It is hidden
        // when the booking branch ran instead, and otherwise shown disabled; in that last case
        // telshow is still true.
        boolean telshow;
        String telephone = poi.telephone;
        if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getPhoneButton())
                && !(telephone == null || "".equals(telephone))) {
            setCallButton(callButtonLayout, callButton, true, poi);
            telshow = true;
        } else if (bookshow) {
            callButtonLayout.setVisibility(View.GONE);
            telshow = false;
        } else {
            setCallButton(callButtonLayout, callButton, false, poi);
            telshow = true;
        }

        // verticalLine2 sits between book and call and needs both; because the branches above
        // always leave telshow or bookshow true, verticalLine1 always ends up visible.
        if (bookshow && telshow) {
            verticalLine2.setVisibility(View.VISIBLE);
        } else {
            verticalLine2.setVisibility(View.GONE);
        }
        if (telshow || bookshow) {
            verticalLine1.setVisibility(View.VISIBLE);
        } else {
            verticalLine1.setVisibility(View.GONE);
        }
    }

    /**
     * Both paths make the layout visible; only the caller hides it. Enabled uses the des color,
     * tags the layout with the item and attaches the call listener. Disabled greys the text with
     * btn_disabled and clears the layout's listener.
     */
    private void setCallButton(RelativeLayout callLayout, Button callButton,
                               boolean enabled, PoiItem poi) {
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

    /**
     * With a phone or web booking channel, a "cater" source whose comInfo type is "caterbooking"
     * switches to the takeout button. Otherwise the book button is shown with an icon and label
     * chosen by place type. With neither channel, comInfo alone still gives the takeout button,
     * and with nothing at all both layouts are hidden.
     */
    private void setBookButton(RelativeLayout bookLayout, Button bookButton,
                               RelativeLayout takeoutLayout, Button takeout,
                               PoiItem poi) {
        boolean caterBooking = false;
        if (poi.place.bookInfo.mTelInfo != null
                || poi.place.bookInfo.mWebInfo != null) {

            if (poi.place.bookInfo.mComInfo != null) {
                if (poi.place.srcName != null
                        && "cater".equals(poi.place.srcName)
                        && poi.place.bookInfo.mComInfo.type != null
                        && poi.place.bookInfo.mComInfo.type
                        .equals("caterbooking")) {
                    caterBooking = true;
                }
            }
            if (caterBooking) {
                setTakeoutButton(bookLayout, takeoutLayout, takeout, poi);
            } else {
                bookLayout.setTag(poi);
                bookLayout.setOnClickListener(adapter.getBookListener());
                bookLayout.setVisibility(View.VISIBLE);

                takeoutLayout.setVisibility(View.GONE);
                String text = "预订";
                Drawable drawable;
                Context context = adapter.activity;
                // Checks run in order: "hotel" first. Then any item with mMovieFilmCount of zero
                // or more is treated as a cinema and gets the seat label. Then "cater" uses the
                // web booking title when one is present. Everything else keeps the default label
                // with the generic book icon.
                if ("hotel".equals(poi.placeType)) {
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_poilist_hotel_book);
                } else if (poi.place.mMovieFilmCount >= 0) {
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_poilist_cinema_book);
                    text = "订座";
                } else if ("cater".equals(poi.placeType)) {
                    drawable = context.getResources().getDrawable(
                            com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);
                    if (poi.place.bookInfo.mWebInfo != null
                            && !TextUtils.isEmpty(poi.place.bookInfo.mWebInfo.title)) {
                        text = poi.place.bookInfo.mWebInfo.title;
                    }
                } else {
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_poilist_bookbtn_bg);
                }
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable's
                // minimum size is applied first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                bookButton.setCompoundDrawables(drawable, null, null, null);
                bookButton.setText(text);
            }
        } else if (poi.place.bookInfo.mComInfo != null) {
            setTakeoutButton(bookLayout, takeoutLayout, takeout, poi);
        } else {
            bookLayout.setVisibility(View.GONE);
            takeoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the takeout layout wired to the adapter's info listener and hides the book layout, so
     * the two never show together. The icon starts as the play drawable and switches to
     * icon_poilist_takeout for comInfo type "takeout". The label is comInfo.title, so callers must
     * have checked that bookInfo.mComInfo is non-null, as both call sites do.
     */
    private void setTakeoutButton(RelativeLayout bookLayout,
                                  RelativeLayout takeoutLayout, Button takeout, PoiItem poi) {
        takeoutLayout.setTag(poi);
        takeoutLayout.setOnClickListener(adapter.getInfoListener());
        takeoutLayout.setVisibility(View.VISIBLE);

        bookLayout.setVisibility(View.GONE);

        Drawable drawable = adapter.activity.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);

        if ("caterbooking".equals(poi.place.bookInfo.mComInfo.type)) {
            drawable = adapter.activity
                    .getResources()
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);
        } else if ("takeout".equals(poi.place.bookInfo.mComInfo.type)) {
            drawable = adapter.activity.getResources().getDrawable(
                    R.drawable.icon_poilist_takeout);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        takeout.setCompoundDrawables(drawable, null, null, null);
        takeout.setText(poi.place.bookInfo.mComInfo.title);
    }

    /**
     * Joins one to three recommendation reasons with commas into a single HTML line; for example,
     * reasons a and b become "a,b". Four or more reasons fall to the default branch, which hides
     * the whole block rather than cutting the list. The discount and group descriptions are hidden
     * in every shown case.
     */
    private void showReasons(PoiItem poi) {
        List<String> reasonArray = poi.recReason;

        if (PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason())
                && reasonArray != null && reasonArray.size() > 0) {
            commentContainer.setVisibility(View.VISIBLE);

            int num = reasonArray.size();

            Spanned resonDes;
            switch (num) {
                case 3: {
                    String resString = reasonArray.get(0) + "," + reasonArray.get(1)
                            + "," + reasonArray.get(2);
                    resonDes = Html.fromHtml(resString);
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(resonDes);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    String resString = reasonArray.get(0) + "," + reasonArray.get(1);

                    resonDes = Html.fromHtml(resString);
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(resonDes);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                }
                case 1:
                    resonDes = Html.fromHtml(reasonArray.get(0));
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(resonDes);
                    commentsText.setGravity(Gravity.CENTER_VERTICAL);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                default:
                    commentContainer.setVisibility(View.GONE);
                    break;
            }
        } else {
            commentContainer.setVisibility(View.GONE);
            commentsText.setVisibility(View.GONE);
            discountDes.setVisibility(View.GONE);
            groupDes.setVisibility(View.GONE);
        }
    }

    private void showFavorite(boolean haveFav) {
        if (haveFav) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the child entries for the item's uid from the search result cache. If there are any,
     * the sub-POI container is shown and the spacer hidden; if not, the reverse. Until a panel
     * exists, that is, until some item with a non-empty uid has been bound, both views are left as
     * the layout last had them.
     */
    private void showSubPoi(PoiItem poi, int poiIndex) {
        String uid = poi.uid;
        if (subPoiPanel == null && !TextUtils.isEmpty(uid)) {
            subPoiPanel = new SubPoiPanel();
        }

        if (subPoiPanel != null) {
            // Must run before hasSubItems, since it replaces the panel's array with the children
            // of this uid.
            subPoiPanel.loadSubItems(uid, poiIndex);

            LinearLayout subPoiContainer = (LinearLayout) rootView
                    .findViewById(R.id.sub_poi_container);
            View paddingView = rootView.findViewById(R.id.sub_poi_padding);

            if (subPoiPanel.hasSubItems()) {
                subPoiContainer.setVisibility(View.VISIBLE);
                subPoiPanel.bindSubPoi(subPoiContainer, poi);
                paddingView.setVisibility(View.GONE);
            } else {
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
