/*
 * Static helpers that act on an OpenmapItem from a map result list: dialing, a nearby area search,
 * the share URL request and share bundle, and the bundles that start nearby and route searches.
 * Sharing takes two steps. requestShareUrl starts a reverse-geocode share-URL search and may show
 * a progress dialog, and buildShareBundle later reads the stored result from SearchResolver. The
 * nearby and route bundles find the item by position in OpenMapListStore's detail list and add the
 * current location from LocationManager. Coordinates are passed on as ints cut from the item's
 * double longitude and latitude.
 */
package com.baidu.baidumaps.openmap.net;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.UrlOpener;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.ShareUrlResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PoiActionHelper.java
 * <p>
 * poi操作帮助类
 */

public class PoiActionHelper {


    /**
     * 打电话
     */
    public static void dialTel(Context context, String tel) {
        if (context != null) {
            // A null context does nothing, and the number is passed as a tel: URL.
            UrlOpener.openUrl("tel:" + tel, context);
        }
    }


    /**
     * 周边搜
     */
    public static void searchAround(String key, int x, int y) {
        // key must not be null because trim is called on it. Keys that are empty after trimming,
        // or longer than 99 characters, start no search.
        key = key.trim();
        if (key.length() != 0 && key.length() <= 99) {
            // The box extends the radius each way in the units of x and y, e.g. x=1000, y=2000
            // gives corners (-4000,-3000) and (6000,7000).
            int radius = 5000;
            MapBound locBound = new MapBound();
            locBound.leftBottomPt = new Point(x - radius,
                    y - radius);
            locBound.rightTopPt = new Point(x + radius,
                    y + radius);
            Point locPoint = new Point();
            // The current location is cast to int, so fractional parts are dropped.
            locPoint.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            locPoint.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            HashMap<String, Object> extParam = new HashMap<String, Object>();
            extParam.put("bt", "detail_page");
            SearchManager.getInstance().areaSearch(
                    new AreaSearchWrapper(key, locBound, locPoint, extParam));
        }
    }


    /**
     * 构建分享bundle
     */
    public static Bundle buildShareBundle(OpenmapItem item, Context mContext) {
        Bundle bundle = null;
        // Reads the stored share-URL result. The method returns null when there is no result, no
        // item or no URL.
        ShareUrlResult result = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
        if (result != null) {
            if (item != null && result.mUrl != null) {


                StringBuffer buffer = new StringBuffer(128);
                bundle = new Bundle();
                String subject = "百度地图";
                String filepath = "";

                // With name "Cafe" and URL U, the content becomes "这里是：Cafe，详情：U -[百度地图]". With an
                // empty name, the content is only the prefix and poi_name is not set.
                buffer.append("这里是：");

                String title = item.name;
                if (!TextUtils.isEmpty(title)) {
                    buffer.append(title);
                    bundle.putString("poi_name", title);
                    buffer.append("，详情：");
                    buffer.append(result.mUrl);
                    buffer.append(" -[").append(subject).append("]");
                }

                bundle.putString("subject", subject);
                bundle.putString("content", buffer.toString());
                bundle.putString("filepath", filepath);
                bundle.putString("share_url", result.mUrl);
                // item.location must be set here, or these lines throw.
                bundle.putInt("poiX", (int) item.location.longitude);
                bundle.putInt("poiY", (int) item.location.latitude);
            }
        }
        return bundle;
    }


    /**
     * 请求分享的url
     */
    public static void requestShareUrl(OpenmapItem detailItem, FragmentActivity context) {
        if (detailItem != null && detailItem.location != null) {
            Point ptMC = new Point((int) detailItem.location.longitude, (int) detailItem.location.latitude);
            int result = SearchManager.getInstance().poiRGCShareUrlSearch(
                    new PoiRGCShareUrlSearchWrapper(ptMC, detailItem.name, ""));
            // The progress dialog is shown only when the search call returns a non-zero value, and
            // it is not dismissed in these methods.
            if (result != 0) {
                MProgressDialog.show(context, null,
                        "正在准备分享，请稍候...");
            }
        }
    }


    /**
     * 构建周边搜索bundle
     */
    public static Bundle buildNearbyBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("wherefrom", "poipoint");

        OpenmapItem info = null;
        ArrayList<OpenmapItem> detailList = OpenMapListStore.getInstance().getDetailList();
        // position must not be negative. A position past the end leaves out the item's center and
        // name, but city and location are still added.
        if (detailList != null && position < detailList.size()) {
            info = OpenMapListStore.getInstance().getDetailList().get(position);
        }

        if (info != null) {

            if (info.location != null) {
                // The GeoPoint takes latitude first and is read back as longitude/latitude ints
                // for the center.
                GeoPoint geoMC = new GeoPoint(info.location.latitude, info.location.longitude);
                bundle.putInt("CenterPtX", (int) geoMC.getLongitude());
                bundle.putInt("CenterPtY", (int) geoMC.getLatitude());
            }

            String detailName = info.name;
            bundle.putString("NearByName", detailName);
        }
        // The city comes from the last located city, while buildRouteBundle uses the map center
        // city.
        bundle.putInt("CityId", GlobalConfig.getInstance().getLastLocationCityCode());
        // LocX and LocY are added only when the current location is valid.
        if (LocationManager.getInstance().isLocationValid()) {
            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        return bundle;
    }


    /**
     * 构建路线搜索bundle
     */
    public static Bundle buildRouteBundle(int position) {
        Bundle bundle = new Bundle();

        RouteSearchParam param = new RouteSearchParam();
        param.mMapLevel = 12;
        param.mCrossCityBusStrategy = 5;
        RouteNode2 startNode = new RouteNode2();
        LocationManager.LocData locdata = LocationManager.getInstance().getCurLocation(null);
        // The start is the current location, cast to int and labelled with the "my location"
        // string resource.
        Point geoStart = new Point((int) locdata.longitude, (int) locdata.latitude);

        startNode.pt = geoStart;
        Resources resStart = BaiduMapApplication.getInstance().getApplicationContext().getResources();
        startNode.keyword = resStart.getString(R.string.nav_text_mylocation);

        param.mStartNode = startNode;
        param.mStartNode.type = 1;

        RouteNode2 endNode = new RouteNode2();

        OpenmapItem info = null;
        ArrayList<OpenmapItem> detailList = OpenMapListStore.getInstance().getDetailList();
        if (detailList != null && position < detailList.size()) {
            info = OpenMapListStore.getInstance().getDetailList().get(position);
        }

        if (info != null) {
            // A found item must have a non-null location. With a position out of range, the end
            // node keeps no point and no keyword.
            Point geoEnd = new Point((int) info.location.longitude, (int) info.location.latitude);

            endNode.pt = geoEnd;
            String endName = info.name;
            endNode.keyword = endName;
        }
        param.mEndNode = endNode;
        param.mEndNode.type = 1;
        // The route's current city is the map center city, not the location city.
        param.mCurrentCityId = RouteUtils.getMapCenterCityId();
        bundle.putParcelable("param", param);
        return bundle;
    }

}
