/*
 * Renders a list of POI search results as rows of several layouts and handles the call, booking,
 * info and route buttons on those rows. getView picks a holder class from the item's place data
 * and type, and reuses a recycled row only when its holder has the same view type. The holders get
 * the four click listeners through the package-level getters. Each listener is created once and
 * reads the clicked view's tag as the PoiItem, so one instance serves every row. Whether discount
 * and groupon images load is held in showImages. It is set by refreshImageSetting, which may ask
 * the user over a non-Wi-Fi connection and then redraw the list.
 */
package com.baidu.baidumaps.poi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.dispatch.HotelDispatcher;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.baidumaps.ugc.usercenter.adapter.BaseGroupAdapter;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * poi结果adapter
 */
public class PoiListAdapter extends BaseGroupAdapter<PoiItem> {
    /**
     * Host activity, used to build dialogs, start the dialer, read resources and navigate to other
     * pages.
     */
    FragmentActivity activity;

    private View.OnClickListener navigateListener;

    private View.OnClickListener bookListener;

    private View.OnClickListener callListener;

    private View.OnClickListener infoListener;

    /**
     * Read by bindImage on every bind. It stays false until refreshImageSetting or a choice in the
     * image dialog changes it.
     */
    boolean showImages = false;

    /**
     * Recomputed by setItems as the number of items whose type is 2 or 4, whether or not they
     * carry place data.
     */
    public int hotelAndBusCount = 0;

    /**
     * Maps flag keywords to drawable resources; "ktv" and "venue" share the same price flag.
     */
    HashMap<String, Integer> flagResIds;

    private LayoutInflater inflater;

    /**
     * The inflater is created once here and passed to every holder that builds a new row view.
     */
    public PoiListAdapter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        flagResIds = new HashMap<String, Integer>();
        flagResIds.put("groupon", R.drawable.poi_result_list_flag_groupon);
        flagResIds.put("premium", R.drawable.poi_result_list_flag_premium);
        flagResIds.put("ktv", R.drawable.poi_result_list_flag_price);
        flagResIds.put("venue", R.drawable.poi_result_list_flag_price);
        flagResIds.put("rebate", R.drawable.poi_result_list_flag_discount);
    }

    /**
     * Branch order matters. With place data, a discount item needs premiumFlag "1" and a groupon
     * item needs grouponFlag "1"; otherwise srcName "hotel" is checked, and all the rest use the
     * place layout. Without place data, type 2 or 4 gets the bus line layout and anything else the
     * non-place layout. For example, placeType "Discount" with premiumFlag "0" falls through to
     * the hotel test.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItem poiItem = (PoiItem) getItem(position);

        if (poiItem.place != null) {
            if ("discount".equalsIgnoreCase(poiItem.placeType) && "1".equals(poiItem.place.premiumFlag)) {

                DiscountViewHolder holder;
                // Discount and groupon rows share DiscountViewHolder but carry different view
                // types, so a recycled discount row is not reused for a groupon item, or the other
                // way round.
                if (isViewType(convertView, PoiItemHolder.ViewType.DiscountView)) {
                    holder = (DiscountViewHolder) convertView.getTag();
                } else {
                    holder = new DiscountViewHolder(this);
                    convertView = holder.createView(inflater);
                }

                holder.bindDiscount(poiItem, position);
                // The image URL is also stored as the image view's tag, in addition to what
                // bindImage loads.
                holder.image.setTag(poiItem.place.image);
                bindImage(holder, poiItem);
            } else if ("groupon".equalsIgnoreCase(poiItem.placeType) && "1".equals(poiItem.place.grouponFlag)) {

                DiscountViewHolder holder;
                if (isViewType(convertView, PoiItemHolder.ViewType.GrouponView)) {
                    holder = (DiscountViewHolder) convertView.getTag();
                } else {
                    holder = new DiscountViewHolder(this);
                    convertView = holder.createView(inflater);
                }
                holder.bindGroupon(poiItem, position);
                holder.image.setTag(poiItem.place.image);
                bindImage(holder, poiItem);
            } else if (poiItem.place.srcName.equalsIgnoreCase("hotel")) {

                // Reaching this test needs a non-null srcName; the comparison ignores case.
                HotelViewHolder holder;
                if (isViewType(convertView, PoiItemHolder.ViewType.HotelView)) {
                    holder = (HotelViewHolder) convertView.getTag();
                } else {
                    holder = new HotelViewHolder(this);
                    convertView = holder.inflateView(inflater);
                }

                holder.bind(poiItem, position);

            } else {

                PlaceItemHolder holder;
                if (isViewType(convertView, PoiItemHolder.ViewType.PlaceView)) {
                    holder = (PlaceItemHolder) convertView.getTag();
                } else {
                    holder = new PlaceItemHolder(this);
                    convertView = holder.createView(inflater);
                }

                holder.fillItem(poiItem, position);
            }
        } else {

            // The same type test (2 or 4) is the one setItems counts into hotelAndBusCount.
            if (poiItem.type == 2 || poiItem.type == 4) {

                BusLineViewHolder holder;
                if (isViewType(convertView, PoiItemHolder.ViewType.BusLineView)) {
                    holder = (BusLineViewHolder) convertView.getTag();
                } else {
                    holder = new BusLineViewHolder(this);
                    convertView = holder.createView(inflater);
                }

                holder.bind(poiItem, position);
            } else {

                NonPlaceViewHolder holder;
                if (isViewType(convertView, PoiItemHolder.ViewType.NonPlaceView)) {
                    holder = (NonPlaceViewHolder) convertView.getTag();
                } else {
                    holder = new NonPlaceViewHolder(this);
                    convertView = holder.inflateView(inflater);
                }

                holder.bind(poiItem, position);
            }
        }
        // 第一个上面添加空隙
        View itemRoot = convertView.findViewById(R.id.LinearLayout01);
        // The padding is reset on every bind because rows are recycled. A view first shown at
        // position 0 and reused lower down would otherwise keep the extra top gap.
        if (itemRoot != null) {
            if (position == 0) {
                int extraTopPadding = itemRoot.getResources().getDimensionPixelSize(R.dimen.poilist_padding_top);
                itemRoot.setPadding(0, extraTopPadding, 0, 0);
            } else {
                itemRoot.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    /**
     * Images off: the image URL is cleared and the whole container is hidden. Images on: the URL
     * is loaded when it is non-empty, otherwise cleared, and in both cases the image view is made
     * visible.
     */
    private void bindImage(DiscountViewHolder holder, PoiItem poiItem) {
        if (!showImages) {
            // 不显示图片也可以加载一个空
            holder.image.setImageUrl(null);
            holder.imageContainer.setVisibility(View.GONE);
        } else if (null != poiItem.place.image && !"".equals(poiItem.place.image)) {
            // 显示图片
            holder.image.setImageUrl(poiItem.place.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageUrl(null);
            holder.image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null convertView gives false, so the caller builds a fresh holder. Any non-null recycled
     * view's tag is cast to PoiItemHolder and its viewType compared.
     */
    private boolean isViewType(View convertView, PoiItemHolder.ViewType type) {
        return convertView != null && ((PoiItemHolder) convertView.getTag()).viewType.equals(type);
    }

    /**
     * The count is rebuilt from zero on every call, so a null list leaves it at 0.
     */
    @Override
    public void setItems(ArrayList<PoiItem> poiResultlist) {
        super.setItems(poiResultlist);
        hotelAndBusCount = 0;
        if (poiResultlist != null) {
            for (PoiItem item : poiResultlist) {
                if (item.type == 2 || item.type == 4) {
                    hotelAndBusCount++;
                }
            }
        }
    }

    /**
     * Both click loggers record the item's category and uid. Then, for a place whose srcName is
     * exactly "hotel", a hotel call event is added.
     */
    View.OnClickListener getCallListener() {
        if (callListener == null) {
            callListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PoiItem item = (PoiItem) v.getTag();
                    // 点击打电话时log
                    ControlLogStatistics.getInstance().addArg("poi_category", item.placeType);
                    ControlLogStatistics.getInstance().addArg("uid", item.uid);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.button_call");

                    // 点击打电话时log-----新版
                    StatisticsManager.getInstance().addArg("cat", item.placeType);
                    int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
                    StatisticsManager.getInstance().addArg("cityid", cityId);
                    StatisticsManager.getInstance().addArg("uid", item.uid);
                    StatisticsManager.getInstance().addLog("list_tel_clk");
                    if (item.place != null && item.place.srcName.equals("hotel")) {
                        StatisticsManager.getInstance().addEventLog("list_jiudian_tel_click");
                    }

                    // Dialing happens only when the activity uses the fullscreen title dialog
                    // style. Otherwise the click only logs.
                    if (DialogStyleDefaults.isFullscreenTitleDialog(activity)) {
                        try {
                            String strTelNumber = item.telephone;
                            // A "|" separator takes precedence over ",". For example "010-1|010-2"
                            // splits into two entries shown in a chooser, while a single number is
                            // dialed at once. Any exception here, including from a null telephone,
                            // ends in the format toast.
                            if (strTelNumber.contains("|") || strTelNumber.contains(",")) {
                                final String[] ss;
                                if (strTelNumber.contains("|")) {
                                    ss = strTelNumber.split("\\|");
                                } else {
                                    ss = strTelNumber.split(",");
                                }
                                new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                                        .setItems(ss, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The index check guards against a chooser position
                                                // outside the split array.
                                                if (ss != null && ss.length > which) {
                                                    dialNumber(ss[which]);
                                                }
                                            }
                                        }).show();
                            } else {
                                dialNumber(strTelNumber);
                            }
                        } catch (Exception e) {
                            MToast.show(activity, "电话格式不对");
                        }
                    }
                }
            };
        }
        return callListener;
    };

    /**
     * Hands the place's booking component type and content to HotelDispatcher with the source
     * label "poi_list".
     */
    View.OnClickListener getInfoListener() {
        if (infoListener == null) {
            infoListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PoiItem item = (PoiItem) v.getTag();
                    HotelDispatcher.dispatchComponent(item.place.bookInfo.mComInfo.type, "poi_list",
                            item.place.bookInfo.mComInfo.content);
                }
            };
        }
        return infoListener;
    }

    /**
     * Builds the booking choices from the booking info in a fixed order: phone title first, web
     * title second, each only when non-empty. It then acts on how many were found, and does
     * nothing when neither is present.
     */
    View.OnClickListener getBookListener() {
        if (bookListener == null) {
            bookListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PoiItem item = (PoiItem) v.getTag();

                    ControlLogStatistics.getInstance().addArg("poi_category", item.placeType);
                    ControlLogStatistics.getInstance().addArg("uid", item.uid);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.button_book");

                    if (isHotel(item)) {
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addEventLog("list_jiudian_pre_click");
                    } else if (isMovie(item)) {
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addEventLog("list_movie_pre_click");
                    }

                    final ArrayList<String> items = new ArrayList<String>();
                    final PlaceBookInfo.Tel_Info telInfo = item.place.bookInfo.mTelInfo;
                    final PlaceBookInfo.Web_Info webInfo = item.place.bookInfo.mWebInfo;

                    if (telInfo != null && telInfo.title != null && !"".equals(telInfo.title)) {
                        items.add(telInfo.title);
                    }
                    if (webInfo != null && webInfo.title != null && !"".equals(webInfo.title)) {
                        items.add(webInfo.title);
                    }

                    // With one choice, a valid phone title means dial; otherwise the single entry
                    // must be the web title, so the link is opened.
                    if (items.size() == 1) {
                        if (telInfo != null && telInfo.title != null && !"".equals(telInfo.title)) {
                            //拨打电话
                            dialPhoneNumbers(telInfo.content);
                            if (isHotel(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addEventLog("list_jiudian_tel_click");
                            } else if (isCater(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addEventLog("list_canyin_tel_click");
                            } else if (isMovie(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addEventLog("list_movie_tel_click");
                            }
                        } else {
                            //打开链接
                            openUrlOrInfo(webInfo.content);
                            if (isHotel(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addEventLog("list_jiudian_url_click");
                            } else if (isMovie(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addEventLog("list_movie_url_click");
                            }
                        }
                    } else if (items.size() > 1) {
                        //显示选择对话框
                        new BMAlertDialog.Builder(activity).setTitle("请选择预订方式")
                                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Index 0 is the phone entry and index 1 the web entry,
                                        // matching the order the list was built in. Because a
                                        // dialog appears only when both titles exist, telInfo is
                                        // non-null at index 0.
                                        switch (which) {
                                            case 0:
                                                if (telInfo != null) {
                                                    dialPhoneNumbers(telInfo.content);
                                                    if (isHotel(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_jiudian_tel_click");
                                                    } else if (isCater(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_canyin_tel_click");
                                                    } else if (isMovie(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_movie_tel_click");
                                                    }
                                                    break;
                                                } else {
                                                    openUrlOrInfo(webInfo.content);
                                                    if (isHotel(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_jiudian_url_click");
                                                    } else if (isCater(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_canyin_url_click");
                                                    } else if (isMovie(item)) {
                                                        StatisticsManager.getInstance().addArg("uid", item.uid);
                                                        StatisticsManager.getInstance().addEventLog("list_movie_url_click");
                                                    }
                                                    break;
                                                }

                                            case 1:
                                                openUrlOrInfo(webInfo.content);
                                                if (isHotel(item)) {
                                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                                    StatisticsManager.getInstance().addEventLog("list_jiudian_url_click");
                                                } else if (isCater(item)) {
                                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                                    StatisticsManager.getInstance().addEventLog("list_canyin_url_click");
                                                } else if (isMovie(item)) {
                                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                                    StatisticsManager.getInstance().addEventLog("list_movie_url_click");
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }).create().show();
                    }
                }
            };
        }
        return bookListener;
    }

    /**
     * These category checks return false for items without place data. Hotel and cater compare
     * srcName ignoring case.
     */
    private boolean isHotel(PoiItem item) {
        return null != item.place && item.place.srcName.equalsIgnoreCase("hotel");
    }

    private boolean isCater(PoiItem item) {
        return null != item.place && item.place.srcName.equalsIgnoreCase("cater");
    }

    /**
     * Counts an item as a movie place whenever its film count is zero or more.
     */
    private boolean isMovie(PoiItem item) {
        return null != item.place && item.place.mMovieFilmCount >= 0;
    }

    // 去这里 Page函数
    View.OnClickListener getNavigateListener() {
        // Starts a route search from the user's location to the tapped item and opens the route
        // search page with it.
        if (navigateListener == null) {
            navigateListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PoiItem item = (PoiItem) v.getTag();
                    // go there
                    ControlLogStatistics.getInstance().addArg("uid", item.uid);
                    ControlLogStatistics.getInstance().addArg("cat", item.placeType);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.goThere");

                    final Bundle bundle = new Bundle();

                    RouteSearchParam routeSearchParam = new RouteSearchParam();

                    routeSearchParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
                    routeSearchParam.mCrossCityBusStrategy = 5;
                    routeSearchParam.mMapLevel = 12;

                    // The start node is labelled with the "my location" string. Its coordinates
                    // are filled only when the location is valid, and are otherwise left as the
                    // param's defaults.
                    routeSearchParam.mStartNode.type = 1;
                    routeSearchParam.mStartNode.keyword = activity.getResources().getString(
                            R.string.nav_text_mylocation);

                    if (LocationManager.getInstance().isLocationValid()) {
                        routeSearchParam.mStartNode.pt.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                        routeSearchParam.mStartNode.pt.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                    }

                    routeSearchParam.mCurrentCityId = RouteUtils.getMapCenterCityId();

                    routeSearchParam.mEndNode.type = 2;
                    routeSearchParam.mEndNode.keyword = item.name;
                    routeSearchParam.mEndNode.type = 1;
                    routeSearchParam.mEndNode.pt.x = item.pt.x;
                    routeSearchParam.mEndNode.pt.y = item.pt.y;

                    // The end uid is copied only when non-empty, so an item without one is routed
                    // by name and point alone.
                    if (!TextUtils.isEmpty(item.uid)) {
                        routeSearchParam.mEndNode.uid = item.uid;
                    }

                    // RouteSearchPage receives the parameters under the bundle key "param".
                    bundle.putParcelable("param", routeSearchParam);

                    TaskManagerFactory.getTaskManager().navigateTo(activity, RouteSearchPage.class.getName(), bundle);
                }
            };
        }
        return navigateListener;
    }

    /**
     * Unlike the call listener, this path splits on "," only. For example "123,456" opens a
     * chooser with two numbers, while "123|456" is passed whole to dialNumber. Exceptions,
     * including a null content, end in the format toast.
     */
    private void dialPhoneNumbers(final String content) {
        try {
            String strTelNumber = content;
            if (strTelNumber.contains(",")) {
                final String[] aryTelNumber = strTelNumber.split(",");
                new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (aryTelNumber != null && aryTelNumber.length > which) {
                                    dialNumber(aryTelNumber[which]);
                                }
                            }
                        }).show();
            } else {
                dialNumber(strTelNumber);
            }
        } catch (Exception e) {
            MToast.show(activity, "电话格式不对");
        }
    }

    /**
     * Null or empty URLs are ignored. When the account is logged in, "&bduss=" plus the value from
     * getBduss() is appended first, then the phone info suffix, and the result opens in the in-app
     * web page.
     */
    private void openUrlOrInfo(String url) {
        if (null != url && !"".equals(url)) {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                url += "&bduss=" + SapiAccountHelper.getInstance().getBduss();
            }
            url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
            openWebPage(url);
        }
    }

    /**
     * Null or blank input shows the format toast. Otherwise parentheses are stripped and the
     * result is trimmed, so "(010)12345678" becomes "01012345678" before
     * PhoneNumberUtils.isGlobalPhoneNumber validates it.
     */
    private void dialNumber(String strTemp) {
        if (strTemp != null && strTemp.trim().length() >= 1) {
            String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();

            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                activity.startActivity(myIntentDial);
            } else {
                MToast.show(activity, "电话格式不对");
            }

        } else {
            MToast.show(activity, "电话格式不对");
        }

    }

    /**
     * The web page reads its target from the "webview_url" key.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(activity, WebShellPage.class.getName(), bundle);
    }

    /**
     * Call this before the list binds rows, since bindImage reads showImages as set here.
     */
    public void refreshImageSetting() {
        showImages = shouldLoadImages(activity);
    }

    /**
     * Wi-Fi always returns true. Otherwise the stored config value decides: 1 or any unknown value
     * loads images, 2 does not, and 0 asks the user. The context must be an Activity, because case
     * 0 casts it.
     */
    public boolean shouldLoadImages(final Context context) {
        boolean resultLoadImages = true;
        if (NetworkUtil.isWifiConnected(context) || NetworkUtil.isWifiState(context)) {
            resultLoadImages = true;
        } else {
            final GlobalConfig configInfo = GlobalConfig.getInstance();
            int isLoadImagesInt = configInfo.getPoiShowImageWithoutWifi();
            switch (isLoadImagesInt) {
                case 0:
                    // 弹出用户确认框
                    if (!((Activity) context).isFinishing()) {
                        // The dialog is only shown while the activity is not finishing. Either way
                        // this call returns true, and the user's later choice overrides showImages
                        // directly.
                        new BMAlertDialog.Builder(context).setTitle("提示")
                                .setMessage(R.string.poi_list_show_pic_tip)
                                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button turns images off and stores 2 so the
                                        // question is not asked again. notifyDataSetChanged
                                        // rebinds visible rows so bindImage applies the new flag.
                                        showImages = false;
                                        notifyDataSetChanged();
                                        // 记录用户配置
                                        configInfo.setPoiShowImageWithoutWifi(2);
                                        MToast.show(context, "您可以在设置中更改是否显示图片");
                                    }
                                }).setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The negative button keeps images on and stores 1, the
                                        // value that later loads images without asking.
                                        showImages = true;
                                        notifyDataSetChanged();
                                        // 记录用户确认
                                        configInfo.setPoiShowImageWithoutWifi(1);
                                        MToast.show(context, "您可以在设置中更改是否显示图片");
                                    }
                                }).create().show();
                    }
                    break;
                case 1:
                    resultLoadImages = true;
                    break;
                case 2:
                    resultLoadImages = false;
                    break;
                default:
                    resultLoadImages = true;
                    break;
            }
        }
        return resultLoadImages;
    }

}
