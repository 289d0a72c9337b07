/*
 * Backs the open-map result list by supplying one row per OpenmapItem through OpenmapItemHolder,
 * and it owns those rows' click handling. getView reuses the holder kept in a recycled row's tag,
 * rebinds it, and then adjusts the first row's top padding. One call listener and one route
 * listener are built lazily and shared by all rows; each reads its OpenmapItem from the clicked
 * view's tag. The call path offers a picker for comma-separated numbers and opens the dialer with
 * a cleaned number. The route path builds a RouteSearchParam from the current location to the item
 * and navigates to the route search page.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.openmap.net.OpenmapItem;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

/**
 * <p/>
 * 开放地图
 * <p/>
 * title:list
 */

public class OpenmapListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Set by reference through setItems; null counts as an empty list.
     */
    private ArrayList<OpenmapItem> items;

    /**
     * Package-visible so OpenmapItemHolder can read color resources and the listeners can start
     * activities and dialogs.
     */
    FragmentActivity activity;

    public OpenmapListAdapter(FragmentActivity context) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the reference; this method does not notify observers itself.
     */
    public void setItems(ArrayList<OpenmapItem> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null && items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // getItem returns null for an index past the end, and in that case no binding happens.
        OpenmapItem openmapItem = (OpenmapItem) this.getItem(position);
        if (openmapItem != null) {
            OpenmapItemHolder holder;
            // A recycled view carries the holder that OpenmapItemHolder.inflate put in its tag.
            if (view != null) {
                holder = (OpenmapItemHolder) view.getTag();
            } else {
                holder = new OpenmapItemHolder(this);
                view = holder.inflate(inflater, R.layout.open_map_list_item);
            }
            holder.bind(openmapItem, position);
        }

        // extra top padding for the first item only
        final View itemRoot = view.findViewById(R.id.LinearLayout01);
        if (itemRoot != null) {
            // Padding is set in both branches because a row recycled from position 0 would
            // otherwise keep the extra gap; setPadding also zeroes the left, right and bottom
            // sides.
            if (position == 0) {
                int extraTopPadding = itemRoot.getResources()
                        .getDimensionPixelSize(R.dimen.poilist_padding_top);
                itemRoot.setPadding(0, extraTopPadding, 0, 0);
            } else {
                itemRoot.setPadding(0, 0, 0, 0);
            }
        }
        return view;
    }

    private View.OnClickListener callListener;

    /**
     * Built once on first request and shared by every row, so per-row data must come from the
     * clicked view's tag.
     */
    View.OnClickListener getCallListener() {

        if (callListener == null) {

            callListener = new View.OnClickListener() {
                public void onClick(View v) {
                    OpenmapItem retItem = (OpenmapItem) v.getTag();

                    // A click does nothing unless isFullscreenTitleDialog returns true for this
                    // activity.
                    if (DialogStyleDefaults.isFullscreenTitleDialog(activity)) {
                        // Any exception, such as a null tag or null number, shows a toast instead
                        // of dialing.
                        try {
                            String strTelNumber = retItem.tel;
                            // A value such as "010-1234,010-5678" splits into two choices in a
                            // list dialog, and the tapped entry is dialled.
                            if (strTelNumber.contains(",")) {
                                final String[] aryTelNumber = strTelNumber.split(",");
                                new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Guards the index against the array length before
                                                // dialling the chosen number.
                                                if (aryTelNumber != null
                                                        && aryTelNumber.length > which) {
                                                    dial(aryTelNumber[which]);
                                                }
                                            }
                                        }).show();
                            } else {
                                dial(strTelNumber);
                            }
                        } catch (Exception e) {
                            MToast.show(activity, "电话格式不对");
                        }
                    }
                }
            };
        }
        return callListener;
    }

    private View.OnClickListener routeListener;

    /**
     * Lazily built like the call listener, and equally dependent on the item stored in the clicked
     * view's tag.
     */
    View.OnClickListener getRouteListener() {

        if (routeListener == null) {
            routeListener = new View.OnClickListener() {
                public void onClick(View v) {
                    OpenmapItem item = (OpenmapItem) v.getTag();
                    Bundle bundle = new Bundle();

                    RouteSearchParam searchparam = new RouteSearchParam();
                    searchparam.mCrossCityBusStrategy = 5;
                    searchparam.mMapLevel = 12;
                    searchparam.mStartNode.type = 1;
                    searchparam.mStartNode.keyword = activity.getResources().getString(R.string.nav_text_mylocation);
                    // Start coordinates are filled only when a valid location exists; otherwise
                    // they keep whatever RouteSearchParam holds by default.
                    if (LocationManager.getInstance().isLocationValid()) {
                        // The int cast drops any fraction, so a longitude of 12958000.7 becomes
                        // 12958000.
                        searchparam.mStartNode.pt.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                        searchparam.mStartNode.pt.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                    }
                    searchparam.mCurrentCityId = RouteUtils
                            .getMapCenterCityId();//当前城市id
                    searchparam.mEndNode.type = 2;
                    // The end node is labelled with the item's name, and its coordinates come from
                    // item.location, which must be non-null here.
                    searchparam.mEndNode.keyword = item.name;
                    searchparam.mEndNode.type = 1;
                    searchparam.mEndNode.pt.x = (int) item.location.longitude;
                    searchparam.mEndNode.pt.y = (int) item.location.latitude;

                    // The parameters reach the page opened by navigateTo under the key "param".
                    bundle.putParcelable("param", searchparam);
                    TaskManagerFactory.getTaskManager().navigateTo(activity,
                            RouteSearchPage.class.getName(), bundle);

                }

            };
        }
        return routeListener;
    }

    /**
     * Rejects null or blank input with a toast. Otherwise it strips parentheses, so
     * "(010)12345678" becomes "01012345678", and it opens the dialer only if
     * PhoneNumberUtils.isGlobalPhoneNumber accepts the result.
     */
    private void dial(String strTemp) {
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(activity, "电话格式不对");
            return;
        }
        String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();

        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            // ACTION_DIAL fills in the dialer without placing the call, so the user still confirms
            // it.
            Intent myIntentDial = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phoneNumber));
            activity.startActivity(myIntentDial);
        } else {
            MToast.show(activity, "电话格式不对");
        }
    }

}
