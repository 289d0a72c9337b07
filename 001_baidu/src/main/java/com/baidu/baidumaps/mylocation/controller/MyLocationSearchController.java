/*
 * Runs searches around the user's location for the "my location" detail page and passes the
 * results to the page's Handler. Keyword searches go through SearchManager.areaSearch and return
 * through onPoiResult. That path sends what 14 for a single POI detail or what 13 for a list page.
 * startCitySearch asks NearbyLocationFetcher for details, and its notifications reach update only
 * after registerObserver; a successful result is sent as what 11. The searchKey stored by
 * searchKeyword decides which branch dispatchPoiResult takes. openPoiDetail builds a detail bundle
 * from a PoiItem and navigates there directly.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.mylocation.model.LocationData;
import com.baidu.baidumaps.mylocation.model.LocationResult;
import com.baidu.baidumaps.mylocation.model.PoiItem;
import com.baidu.baidumaps.mylocation.model.ResultList;
import com.baidu.baidumaps.mylocation.event.NearbyLocationFetcher;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.poi.search.PoiSearchObserver;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 我的位置详情页 - 检索请求类
 *
 */

public class MyLocationSearchController extends PoiSearchObserver {

    private Handler handler;
    private Context context;
    /**
     * Holds the most recent keyword search result, replaced on each onPoiResult call.
     */
    public PoiResult poiResult;
    /**
     * Stays null until searchKeyword runs. While it is null, dispatchPoiResult sends nothing in
     * its detail and list branches.
     */
    private String searchKey = null;
    /**
     * Centre point given by the page, used for list bounds and bundle centres. This is separate
     * from the current device location that searchKeyword reads.
     */
    private int locX = 0;
    private int locY = 0;

    public MyLocationSearchController(Context mContext, Handler mHandler, int locX, int locY) {
        this.context = mContext;
        this.handler = mHandler;
        this.locX = locX;
        this.locY = locY;
    }

    /**
     * Must be called before startCitySearch, or update never receives the fetcher's notifications.
     * Pair it with unregisterObserver.
     */
    public void registerObserver() {
        NearbyLocationFetcher.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        NearbyLocationFetcher.getInstance().deleteObserver(this);
    }

    @Override
    public void onPoiResult(PoiResult result) {
        super.onPoiResult(result);

        // The progress dialog opened by startKeywordSearch is closed whether or not a result came
        // back.
        MProgressDialog.dismiss();

        poiResult = result;
        if (this.poiResult != null) {
            dispatchPoiResult (poiResult);
        }
    }

    public void dispatchPoiResult (PoiResult poiResult) {
        // Routing example: three contents, searchKey "咖啡", and shouldJump2List false. This goes to
        // the else branch and sends what 14 with poiindex 0 and ispoilist true. The two category
        // keywords always go to the list page.
        if (SearchUtil.shouldJump2List(poiResult)) {
            jumpToPoiList (poiResult);
        } else if (searchKey != null && ("特色美食".equals(searchKey) || "机场车站".equals(searchKey))) {
            jumpToPoiList (poiResult);
        } else {
            int size = poiResult.getContentsCount();
            // An empty result sends nothing, so the page receives no message.
            if (size != 0) {
                PoiResult.Contents poi = poiResult.getContents(0);
                Bundle bundle = new Bundle();
                bundle.putInt("poiindex", 0);
                if (size > 1) {
                    bundle.putBoolean("ispoilist", true);
                } else {
                    bundle.putBoolean("ispoilist", false);
                }
                if (searchKey != null) {
                    bundle.putString("SearchKey", searchKey);
                    bundle.putInt("CenterPtX", locX);
                    bundle.putInt("CenterPtY", locY);
                    bundle.putBoolean("fromsearch", true);

                    bundle.putInt("SearchType", searchResultType);
                    bundle.putString("poi_name", poi.getName());
                    Message mes = Message.obtain(handler, 14);
                    mes.setData(bundle);
                    mes.sendToTarget();
                }
            }
        }
    }

    public void searchKeyword(String key) {
        // The key is stored untrimmed before validation, but the trimmed form is what gets
        // searched.
        this.searchKey = key;

        String s = key.trim();
        // A blank key and a key over 99 characters both show the same over-length toast. The
        // progress dialog is closed here, because no result will arrive to close it.
        if (s.length() == 0 || s.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        MapBound mLocBound = new MapBound();
        //默认获取当前位置 5km内；
        int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        mLocBound.leftBottomPt = new Point(x - 5000, y - 5000);
        mLocBound.rightTopPt = new Point(x + 5000, y + 5000);

        // loc stays (0, 0) when the location is invalid, even though the area above is built from
        // getCurLocation either way.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        // A log-source tag that travels with the search request.
        Map<String, Object> param = new HashMap<>(); // 添加日志源字段
        param.put("da_src", "MyLocDetailPG.serrel");

        SearchManager.getInstance().areaSearch(new AreaSearchWrapper(s, cityId, mLocBound, loc, param));
    }

    private void jumpToPoiList(PoiResult poiResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("PageIndex", 0);

        bundle.putInt("ResultKey",1);
        bundle.putString("SearchFrom", "search");
        // Nothing is sent without a searchKey. The bounds are centred on the page's locX/locY, not
        // on the device location, which goes separately in LocX/LocY.
        if (searchKey != null) {
            bundle.putString("SearchKey", searchKey);
            int centerX = locX;
            int centerY = locY;

            bundle.putInt("LeftBottomPtX", centerX - 5000);
            bundle.putInt("LeftBottomPtY", centerY - 5000);
            bundle.putInt("RightTopPtX", centerX + 5000);
            bundle.putInt("RightTopPtY", centerY + 5000);

            bundle.putInt("MapLevel", (int)MapInfoProvider.getMapInfo().getMapLevel());

            bundle.putString("NearByName", "我的位置");
            bundle.putInt("CenterPtX", centerX);
            bundle.putInt("CenterPtY", centerY);

            bundle.putInt("SearchRadius", 5000);

            bundle.putInt("LocX", (int)LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int)LocationManager.getInstance().getCurLocation(null).latitude);

            // Records a start time under "PoiListPG" before the page is asked to open the list.
            PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());

            Message mes = Message.obtain(handler, 13);
            mes.setData(bundle);
            mes.sendToTarget();
        }
    }

    public void openPoiDetail(PoiItem poiItem) {
        // ext must not be null, since ext.data is read before any check. The detail fields are
        // used only when poiType is 0.
        LocationData ext = poiItem.ext;
        ResultList detail = ext.data;
        Bundle bundle;
        // The POI's geo string is converted to a point, which serves as both the map centre and
        // the POI coordinates.
        Point pt = AppTools.getGeoPointFromString(poiItem.geo);
        bundle = new Bundle();

        bundle.putBoolean("ispoilist", false);

        if (ext.srcName != null) {
            bundle.putString("placename", ext.srcName);
            bundle.putString("PlaceType", ext.srcName);
        }
        bundle.putString("SearchFrom", "myloc");
        bundle.putInt("CenterPtX", pt.x);
        bundle.putInt("CenterPtY", pt.y);
        bundle.putInt("CityId", GlobalConfig.getInstance().getLastLocationCityCode());
        bundle.putBoolean("fromsearch", false);
        bundle.putInt("AccFlag", 0);
        if (poiItem.poiType == 0) {
            if (detail.overallRating != null) {
                bundle.putString("placerate", detail.overallRating);
            }

            if (detail.price != null) {
                bundle.putString("price", detail.price);
            }

            if (detail.image != null) {
                bundle.putString("ImageUrl", detail.image);
            }

            // A non-numeric commentNum leaves CommentNum unset instead of failing.
            if (detail.commentNum != null) {
                try {
                    // Example: "12" stores 12, while "abc" throws and is skipped.
                    bundle.putInt("CommentNum", Integer.valueOf(detail.commentNum));
                } catch (Exception e) {
                }
            }
        }
        bundle.putString("uid", poiItem.uid);
        bundle.putInt("poitype", poiItem.poiType);

        // Phone, name and address go into the bundle only when they are non-null and non-empty.
        if (poiItem.tel != null && poiItem.tel.length() > 0) {
            bundle.putString("tel", poiItem.tel);
        }

        if (poiItem.name != null && poiItem.name.length() > 0) {
            bundle.putString("poi_name", poiItem.name);
        }

        if (poiItem.addr != null && poiItem.addr.length() > 0) {
            bundle.putString("poi_addr", poiItem.addr);
        }

        bundle.putInt("poiX", pt.x);
        bundle.putInt("poiY", pt.y);

        TaskManagerFactory.getTaskManager().navigateTo(context,
                PoiPlaceDetailPage.class.getName(), bundle);
    }

    public void startKeywordSearch(String query) {
        // An empty query is ignored. With no valid location, a toast is shown and no progress
        // dialog opens.
        if (!TextUtils.isEmpty(query)) {
            if (!LocationManager.getInstance().isLocationValid()) {
                MToast.show(context, "暂时无法获取您的位置");
                return;
            }
            // context must be a FragmentActivity for this cast. searchKeyword closes the dialog
            // itself if validation fails; otherwise onPoiResult or update closes it.
            MProgressDialog.show((FragmentActivity)context, null, "正在搜索您所需的信息...", cancelListener);
            searchKeyword(query);
        }
    }

    public void startCitySearch() {
        // Unlike keyword search, this does not check location validity. It requests details for
        // the page's locX/locY, and the answer arrives in update.
        MProgressDialog.show((FragmentActivity)context, null, "正在搜索您所需的信息...", cancelListener);

        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        NearbyLocationFetcher.getInstance().requestDetail(cityId, locX, locY);
    }

    @Override
    public void update(Observable observable, Object data) {
        MProgressDialog.dismiss();
        super.update(observable, data);
        // data must be an Integer state. State 0 sends the fetcher's result as what 11 when it is
        // non-null; -1 shows the fetcher's error message.
        int state = (Integer) data;
        if (observable instanceof NearbyLocationFetcher) {
            switch (state) {
            case 0:
                // 正常情况，发送结果数据
                LocationResult result = (LocationResult) NearbyLocationFetcher
                        .getInstance().getResult();
                if (result != null) {
                    Message.obtain(handler, 11, result).sendToTarget();
                }

                break;

            case -1:
                int error = NearbyLocationFetcher.getInstance().getErrorType();
                MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), NearbyLocationFetcher.getInstance()
                        .getErrorMessage(error));
                break;

            default:
                break;
            }
        }
    }

}
