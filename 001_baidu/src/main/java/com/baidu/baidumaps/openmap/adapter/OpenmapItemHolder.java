/*
 * Holds the child views of one open-map result row and fills them from an OpenmapItem.
 * OpenmapListAdapter creates a holder and calls inflate once per new row, which stores the holder
 * in the row's tag. The adapter then calls bind for each position; recycled rows give their holder
 * back through the tag and are rebound. Text fields show only when non-empty and are hidden
 * otherwise. The call and route areas use click listeners shared through the adapter, and those
 * listeners read the bound item from the clicked view's tag.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.openmap.net.OpenmapItem;

/**
 * <p/>
 * 开放地图
 * <p/>
 * title:holder
 */

public class OpenmapItemHolder {

    View itemView;
    TextView title;
    TextView distance;
    TextView price;
    TextView trafficViolation;
    TextView placeTag;
    Button callButton;
    RelativeLayout telContainer;
    RelativeLayout callLayout;
    RelativeLayout routeLayout;

    /**
     * Supplies the activity used for colors and the adapter's shared call and route listeners.
     */
    OpenmapListAdapter adapter;

    public OpenmapItemHolder(OpenmapListAdapter adapter) {
        this.adapter = adapter;
    }

    public View inflate(LayoutInflater inflater, int layoutId) {

        itemView = inflater.inflate(layoutId, null);
        // The tag lets a recycled row hand this holder back to the adapter without looking the
        // views up again.
        itemView.setTag(this);

        bindViews(itemView);

        return itemView;
    }

    /**
     * Must run before bind, since every bind step writes to these fields.
     */
    public void bindViews(View view) {

        title = (TextView) view.findViewById(R.id.layout_title);
        distance = (TextView) view.findViewById(R.id.ItemDistance);
        price = (TextView) view.findViewById(R.id.price_textview);
        trafficViolation = (TextView) view.findViewById(R.id.traffic_violation);
        placeTag = (TextView) view.findViewById(R.id.place_tag);

        routeLayout = (RelativeLayout) view.findViewById(R.id.button_route_layout);
        callLayout = (RelativeLayout) view.findViewById(R.id.button_call_layout);
        callButton = (Button) view.findViewById(R.id.button_call);
        telContainer = (RelativeLayout) view.findViewById(R.id.tel_and_book_container);
    }

    /**
     * Each step sets visibility or text in both branches, so a recycled row shows nothing left
     * over from the item it displayed before.
     */
    public void bind(OpenmapItem item, int position) {

        bindTitle(item, position);
        bindDistance(item);
        bindPrice(item);
        bindTraffic(item);
        bindAddress(item);

        bindCallSection(item);
    }

    private void bindTitle(OpenmapItem item, int position) {
        String name = item.name;
        // Whether a title shows depends on item.name, but the text shown is item.title; an empty
        // name blanks the title whatever item.title holds.
        if (!TextUtils.isEmpty(name)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }
    }


    private void bindDistance(OpenmapItem item) {

        String distanceText = item.distance;
        if (!TextUtils.isEmpty(distanceText)) {
            distance.setText(distanceText);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
    }
    
    private void bindAddress(OpenmapItem item) {
        // thirdInfo is shown as plain text, unlike the first and second info fields, which are
        // parsed as HTML.
        String addr = item.thirdInfo;
        if (!TextUtils.isEmpty(addr)) {
            placeTag.setText(addr);
            placeTag.setVisibility(View.VISIBLE);
        } else {
            placeTag.setVisibility(View.GONE);
        }
    }

    private void bindTraffic(OpenmapItem item) {

        String trafficVialation = item.secondInfo;

        if (!TextUtils.isEmpty(trafficVialation)) {
            // Parsed as HTML, so markup in secondInfo is rendered as styled text rather than shown
            // literally.
            trafficViolation.setText(Html.fromHtml(trafficVialation));
            trafficViolation.setVisibility(View.VISIBLE);
        } else {
            trafficViolation.setVisibility(View.GONE);
        }
    }

    private void bindPrice(OpenmapItem item) {

        String percent = item.firstInfo;

        if (!TextUtils.isEmpty(percent)) {
            // firstInfo is also parsed as HTML; an empty value hides the price view entirely.
            price.setText(Html.fromHtml(percent));
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }

    }

    /**
     * The phone and route section is shown only when item.showBar is true. The tag is refreshed on every
     * bind so the shared route listener reads this row's item.
     */
    private void bindCallSection(OpenmapItem item) {

        if (item.showBar) {
            telContainer.setVisibility(View.VISIBLE);

            // Rewritten on every bind because the shared route listener takes its destination from
            // this tag.
            routeLayout.setTag(item);
            routeLayout.setOnClickListener(adapter.getRouteListener());

            String telephone = item.tel;

            // With no phone number, the call area still shows but is greyed and disabled instead
            // of being hidden.
            if (!TextUtils.isEmpty(telephone)) {
                bindCallButton(callLayout, callButton, true, item);
            } else {
                bindCallButton(callLayout, callButton, false, item);
            }

        } else {
            telContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Both branches force the call layout to VISIBLE and set its enabled state, so a recycled row
     * that once had a number does not stay clickable.
     */
    private void bindCallButton(RelativeLayout callLayout, Button callButton,
                                boolean enabled, OpenmapItem item) {

        Context context = adapter.activity;

        if (enabled) {
            callButton.setTextColor(context.getResources().getColor(R.color.des));
            callButton.setEnabled(true);

            // The shared call listener reads this tag to get the numbers to dial.
            callLayout.setTag(item);
            callLayout.setOnClickListener(adapter.getCallListener());
            callLayout.setEnabled(true);
            callLayout.setVisibility(View.VISIBLE);

        } else {
            callButton.setTextColor(context.getResources().getColor(R.color.btn_disabled));
            callButton.setEnabled(false);
            // The listener is removed as well as disabled, so no click can act on an item this row
            // showed before.
            callLayout.setOnClickListener(null);
            callLayout.setEnabled(false);
            callLayout.setVisibility(View.VISIBLE);
        }

    }

}
