/*
 * Observes search results registered with SearchResolver, stores each result in a public field,
 * and tells the UI through a Handler with message codes 101 (POI result), 102 (city list) and 108
 * (city change). setHandler must be called before results arrive or setCityId posts, because the
 * handler is used without a null check. onSceneClick routes a tapped category label to takeout,
 * subway, recommendation or tour pages, or to a keyword search. searchPoi then runs either an area
 * search over a square around a centre or a one-box search, chosen by areaSearchEnabled.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.search.AroundSearchConfig;
import com.baidu.baidumaps.common.events.DiscountHintHolder;
import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.baidumaps.nearby.adapter.HotData;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;
import com.baidu.baidumaps.poi.dispatch.PoiNavigator;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.walknavi.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PoiSearchModel2 extends PoiSearchObserver {
    /**
     * True selects areaSearch with local and map bounds in searchPoi; false selects oneSearch and
     * records searchBound.
     */
    public boolean areaSearchEnabled = false;
    public PoiResult poiResult;
    public CityListResult cityListResult = null;
    public int cityId;
    /**
     * Centre of the default 5000-unit square searched when no discount hint applies; both start at
     * 0.
     */
    public int centerX = 0;
    public int centerY = 0;
    /**
     * One-shot flag: the next searchPoi prefixes da_src with "hotw" and clears it.
     */
    public boolean hotSearch = false;
    public Handler handler;
    private FragmentActivity activity = null;
    /**
     * Set from the map bound on each oneSearch, or directly through setSearchBound.
     */
    MapBound searchBound;
    /**
     * Only set through setLevel; searchPoi uses the map status level, not this field.
     */
    float level;

    public String sceneName;

    public SearchLauncher launcher;

    public PoiSearchModel2(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void registerModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void unregisterModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * The launcher is stored before dispatch so that handler code can read it.
     */
    @Override
    public void onSearchLauncherResult(SearchLauncher searchLauncher) {
        super.onSearchLauncherResult(searchLauncher);
        launcher = searchLauncher;
        dispatchLaunch(searchLauncher, handler);
    }

    /**
     * Posts code 108 with the city id in arg1 only when sendMessage is true; otherwise the field
     * changes silently.
     */
    public void setCityId(int cityId, boolean sendMessage) {
        this.cityId = cityId;
        if (sendMessage) {
            Message msg = Message.obtain();
            msg.what = 108;
            msg.arg1 = cityId;
            handler.sendMessage(msg);
        }
    }

    public Context getContext() {
        return activity;
    }

    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        super.onPoiResult(poiResult);
        // The field is assigned before code 101 is posted, so the handler reads the new result.
        this.poiResult = poiResult;
        Message.obtain(handler, 101).sendToTarget();
    }

    /**
     * Labels are matched by exact string, so a label outside every branch falls through to a
     * keyword search of the label itself.
     */
    public void onSceneClick(String sceneName, View rootView) {
        this.sceneName = sceneName;

        //周边搜统计
        StatisticsManager.getInstance().addEvent("query", sceneName);
        StatisticsManager.getInstance().addEvent("cat",
                HotData.isActive(getContext(), sceneName) ? "hot" : "normal");

        StatisticsManager.getInstance().addEvent("nmv_near_more_group");
        if ("外卖".equals(sceneName)) {
            PoiNavigator.dispatchTakeout(getContext(), "search_box");
        } else if ("地铁图".equals(sceneName) || "地铁线路".equals(sceneName)) {
            // The first subway label opens type 4 and the second type 5, both for this.cityId.
            int type = "地铁图".equals(sceneName) ? 4 : 5;
            SubwayCityManager.getInstance().navigateToSubway(this.getContext(), type, this.cityId, 0, 0);
        } else if ("特色推荐".equals(sceneName)) {
            if (NetworkUtil.isNetworkAvailable(getAppContext())) {
                // The first-arrival flag is cleared only when online and only for cities present
                // in the travel-city list.
                boolean isTravelCity = AroundSearchConfig.getInstance().getTravelRecommendCities().containsKey(String.valueOf(this.cityId));
                // The first-arrival flag is only ever turned off here, never back on.
                if (isTravelCity && NearbyPrefs.getInstance().isFirstArriveTravelCity()) {
                    NearbyPrefs.getInstance().setFirstArriveTravelCity(false);
                }
                PoiNavigator.openFeatureRecommend(getContext());
            } else {
                MToast.show(getContext(), "网络未连接，检查网络后重试");
            }
        } else if (Arrays.asList("著名景点", "特色美食", "购物", "宾馆", "机场车站").contains(sceneName)) {
            if (NetworkUtil.isNetworkAvailable(getAppContext())) {
                // These five labels use the last located city, not this.cityId.
                int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
                PoiNavigator.openTourDetail(sceneName, currentCityId, getContext());
            } else {
                MToast.show(getContext(), "网络未连接，检查网络后重试");
            }
        } else if ("今夜特价".equals(sceneName)) {
            DateTime currentTime = DateTime.now(TimeZone.getDefault());
            int hour = currentTime.getHour();
            //时间段判断 0点-6点 19点-24点
            if (hour >= 6 && hour < 19) {
                MToast.show(getContext(), "今夜特价酒店，19点起售，敬请期待！");
            } else {
                GlobalConfig gc = GlobalConfig.getInstance();
                if (gc != null) {
                    // The stored value is the year followed directly by the day of year, with no
                    // separator.
                    gc.setTonightHotelClickedDate(String.format("%s%s", currentTime.getYear(), currentTime.getDayOfYear()));
                }
                searchPoi(sceneName, true);
            }

            // 隐藏今夜特价角标
            View cover = (View) rootView.getTag(R.id.bnav_rg_sptop);
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
        } else {
            searchPoi(sceneName, true);
        }
    }

    @Override
    public void onCityListResult(CityListResult cityListResult) {
        super.onCityListResult(cityListResult);
        this.cityListResult = cityListResult;
        Message.obtain(handler, 102).sendToTarget();
    }

    public void forceSearch(String keyWord, int cityId) {
        // Unlike searchPoi, an empty or over-99-character keyword returns with no toast and no
        // dialog.
        keyWord = keyWord.trim();
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            return;
        }

        // Without a valid fix the location sent is (0, 0); otherwise longitude and latitude are
        // truncated to int.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        SearchManager.getInstance().forceSearch(new ForceSearchWrapper(keyWord, cityId, loc, null));
    }

    public void searchPoi(String keyWord, boolean encodeNeeded) {
        // sceneName keeps the untrimmed keyword and is used in da_src below.
        sceneName = keyWord;
        keyWord = keyWord.trim();

        // The same over-length toast is also shown for an empty keyword.
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        // This local cityId is the map centre city and hides the field of the same name.
        int cityId = mapInfo.getMapCenterCity();
        MapStatus mapStatus = mapInfo.getMapStatus();
        MapBound mapBound = new MapBound();
        mapBound.leftBottomPt = new Point((int) mapStatus.geoRound.left, (int) mapStatus.geoRound.bottom);
        mapBound.rightTopPt = new Point((int) mapStatus.geoRound.right, (int) mapStatus.geoRound.top);
        int level = (int) mapStatus.level;

        // The dialog is shown before the request and is cancelable through the inherited
        // cancelListener.
        MProgressDialog.show(activity, null, "正在搜索您所需的信息...", cancelListener);

        MapBound locBound = new MapBound();
        DiscountHintModel mDiscountHintModel = DiscountHintHolder.getDiscountHint();
        int xBound, yBound, boundOffset;
        // Group-buy and discount keywords use the hint's point and radius only when its count is
        // positive and its show flag is set.
        if ("团购".equals(keyWord) && (mDiscountHintModel != null)
                && (mDiscountHintModel.groupon > 0) && (mDiscountHintModel.showGroupon)) {
            xBound = mDiscountHintModel.point.x;
            yBound = mDiscountHintModel.point.y;
            boundOffset = mDiscountHintModel.radius;
        } else if ("优惠".equals(keyWord) && (mDiscountHintModel != null)
                && (mDiscountHintModel.num > 0) && (mDiscountHintModel.showNum)) {
            xBound = mDiscountHintModel.point.x;
            yBound = mDiscountHintModel.point.y;
            boundOffset = mDiscountHintModel.radius;
        } else {
						/* 搜索最大半径范围 */
            xBound = this.centerX;
            yBound = this.centerY;
            boundOffset = 5000;
        }
        // The bound is a square of side 2 × boundOffset, e.g. a centre (1000, 2000) with 5000
        // gives (-4000, -3000) to (6000, 7000).
        locBound.leftBottomPt = new Point(xBound - boundOffset, yBound - boundOffset);
        locBound.rightTopPt = new Point(xBound + boundOffset, yBound + boundOffset);

        Map<String, Object> mapWrapper = new HashMap();

        //访问路径
        mapWrapper.put("da_src", "poiSerchMoreMenu." + sceneName);

        if (hotSearch) {
            mapWrapper.put("da_src", "poiSerchMoreMenu." + "hotw" + sceneName);
            hotSearch = false;
        }

        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        // Newlines are removed after the length check, so they were counted toward the 99 limit.
        keyWord = keyWord.replace("\n", "");

        if (areaSearchEnabled) {
            SearchManager.getInstance().areaSearch(new AreaSearchWrapper(keyWord, cityId, 0, level,
                    locBound, mapBound, loc, mapWrapper));
        } else {
            // 记录当前地图范围
            MapInfo info = MapInfoProvider.getMapInfo();
            // The current map bound is recorded so that it matches the area the one-box search was
            // made from.
            searchBound = info.getMapBound();

            SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyWord, String.valueOf(0), loc, mapWrapper));
        }
    }

    public void setSearchBound(MapBound bound) {
        searchBound = bound;
    }

    public void setLevel(float level) {
        this.level = level;
    }
}
