/*
 * Provides one process-wide entry point for issuing searches and registering a result listener.
 * Each search method takes a prebuilt SearchWrapper subclass, calls its executeSearch and returns
 * the request id it reports, and the manager keeps no per-request state. The Searcher2 held here
 * comes from SearcherFactory.getDefault in the constructor and is used only to add and remove the
 * listener. Each wrapper fetches its own searcher through that same factory call.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;

public final class SearchManager {
    /**
     * Default page size of 10. It is only stored and returned by the getter and setter, and no
     * search method in this class reads it.
     */
    private int pageCapacity = 10;
    private static SearchManager mInstance;
    /**
     * Fetched once when the singleton is created; every later register and unregister call goes to
     * this same instance.
     */
    private Searcher2 searcher;
    /**
     * Holds only the most recently registered listener.
     */
    private SearchListener searchListener;

    private SearchManager() {
        searcher = SearcherFactory.getDefault();
    }

    public static SearchManager getInstance() {
        // Created lazily on the first call and reused afterwards, so the constructor, and with it
        // the searcher lookup, runs once per process.
        if (mInstance == null) {
            mInstance = new SearchManager();
        }
        return mInstance;
    }

    /**
     * 注册搜索相关事件监听器
     */
    public void regSearchListener(SearchListener listener) {
        // Only the latest listener is remembered. Registering again removes the earlier listener
        // from the searcher before the new one is added.
        if (searchListener != null) {
            unRegSearchListener();
        }
        this.searchListener = listener;
        searcher.addListener(searchListener);
    }

    /**
     * 取消注册搜索相关事件监听器
     */
    public void unRegSearchListener() {
        // Removes the stored listener from the searcher but keeps the reference in the field. A
        // later regSearchListener therefore removes that listener a second time before adding the
        // new one, and calling this before any registration passes null to removeListener.
        searcher.removeListener(searchListener);
    }

    /**
     * 一站式搜索
     *
     * @return requestId
     */
    public int oneSearch(OneSearchWrapper oneSearchWrapper) {
        // Like every search method below, this only delegates: the returned id comes straight from
        // the wrapper, and the wrapper decides the parameters and the searcher.
        return oneSearchWrapper.executeSearch();
    }

    /**
     * 即时就地搜索
     *
     * @return requestId
     */
    public int forceSearch(ForceSearchWrapper forceSearchWrapper) {
        return forceSearchWrapper.executeSearch();
    }

    /**
     * 区域搜索
     *
     * @return requestId
     */
    public int areaSearch(AreaSearchWrapper areaSearchWrapper) {
        return areaSearchWrapper.executeSearch();
    }

    /**
     * 详细搜索
     *
     * @return requestId
     */
    public int generalPOISearch(GeneralPOISearchWrapper generalPOISearchWrapper) {
        return generalPOISearchWrapper.executeSearch();
    }

    /**
     * 公交路线规划
     *
     * @return requestId
     */
    public int routePlanByBus(RoutePlanByBusSearchWrapper routePlanByBusSearchWrapper) {
        return routePlanByBusSearchWrapper.executeSearch();
    }

    /**
     * 汽车路线规划
     *
     * @return requestId
     */
    public int routePlanByCar(RoutePlanByCarSearchWrapper routePlanByCarSearchWrapper) {
        return routePlanByCarSearchWrapper.executeSearch();
    }

    /**
     * 步行路线规划
     *
     * @return requestId
     */
    public int routePlanByFoot(RoutePlanByFootSearchWrapper routePlanByFootSearchWrapper) {
        // Returns the id from RoutePlanByFootSearchWrapper, which uses map state read at its
        // construction or the values passed to it.
        return routePlanByFootSearchWrapper.executeSearch();
    }

    /**
     * POI详情搜索
     *
     * @return requestId
     */
    public int poiDetailSearch(PoiDetailSearchWrapper poiDetailSearchWrapper) {
        return poiDetailSearchWrapper.executeSearch();
    }

    /**
     * Bus线路详情搜索
     *
     * @return requestId
     */
    public int busLineDetailSearch(BusLineDetailSearchWrapper busLineDetailSearchWrapper) {
        return busLineDetailSearchWrapper.executeSearch();
    }

    /**
     * 地点推荐搜索,即输入联想搜索
     *
     * @return requestId
     */
    public int suggestionSearch(SuggestionSearchWrapper suggestionSearchWrapper) {
        return suggestionSearchWrapper.executeSearch();
    }

    /**
     * 逆地理编码搜索(根据坐标获取其详细地址信息)
     *
     * @return requestId
     */
    public int reverseGeocodeSearch(ReverseGeocodeSearchWrapper reverseGeocodeSearchWrapper) {
        return reverseGeocodeSearchWrapper.executeSearch();
    }

    /**
     * 地图长URL分享
     *
     * @return requestId
     */
    public int mapShareUrlSearch(MapShareUrlSearchWrapper mapShareUrlSearchWrapper) {
        return mapShareUrlSearchWrapper.executeSearch();
    }

    /**
     * 逆地理编码搜索长URL分享
     *
     * @return requestId
     */
    public int poiRGCShareUrlSearch(PoiRGCShareUrlSearchWrapper poiRGCShareUrlSearchWrapper) {
        return poiRGCShareUrlSearchWrapper.executeSearch();
    }

    /**
     * Poi详情信息分享长URL搜索
     *
     * @return requestId
     */
    public int poiDetailShareUrlSearch(PoiDetailShareUrlSearchWrapper poiDetailShareUrlSearchWrapper) {
        return poiDetailShareUrlSearchWrapper.executeSearch();
    }

    /**
     * Bus路线详情分享长URL搜索
     *
     * @return requestId
     */
    public int busRouteShareUrlSearch(BusRouteShareUrlSearchWrapper busRouteShareUrlSearchWrapper) {
        return busRouteShareUrlSearchWrapper.executeSearch();
    }

    /**
     * 开车路线详情分享长URL搜索
     *
     * @return requestId
     */
    public int carRouteShareUrlSearch(CarRouteShareUrlSearchWrapper carRouteShareUrlSearchWrapper) {
        return carRouteShareUrlSearchWrapper.executeSearch();
    }

    /**
     * 长链接转短链接
     *
     * @return requestId
     */
    public int long2ShortUrlSearch(Long2ShortUrlSearchWrapper long2ShortUrlSearchWrapper) {
        return long2ShortUrlSearchWrapper.executeSearch();
    }

    /**
     * 短链接解析到长链接
     *
     * @return requestId
     */
    public int longUrlSearch(LongUrlSearchWrapper longUrlSearchWrapper) {
        return longUrlSearchWrapper.executeSearch();
    }

    /**
     * 短链解析后的逆地理检索.
     *
     * @return requestId
     */
    public int poiRGCByShortUrlSearch(PoiRGCByShortUrlSearchWrapper poiRGCByShortUrlSearchWrapper) {
        return poiRGCByShortUrlSearchWrapper.executeSearch();
    }

    /**
     * 获取当前城市名称
     *
     * @return requestId
     */
    public int currentCitySearch(CurrentCitySearchWrapper currentCitySearchWrapper) {
        return currentCitySearchWrapper.executeSearch();
    }

    /**
     * 街景分享
     *
     * @return requestId
     */
    public int streetScapeShareUrlSearch(StreetScapeShareUrlSearchWrapper streetScapeShareUrlSearchWrapper) {
        return streetScapeShareUrlSearchWrapper.executeSearch();
    }

    /**
     * 实时公交路线规划
     *
     * @return requestId
     */
    public int routeTrafficSearch(RouteTrafficSearchWrapper routeTrafficSearchWrapper) {
        // Returns the id of the transit-list request built by RouteTrafficSearchWrapper.
        return routeTrafficSearchWrapper.executeSearch();
    }

    /**
     * 取消指定id的请求.
     */
    public int cancelSearchRequest(CancelSearchWrapper cancelSearchWrapper) {
        // Cancellation takes the same path as a search: the wrapper's executeSearch runs and its
        // int is returned as is.
        return cancelSearchWrapper.executeSearch();
    }

    /**
     * Returns the last value set, or 10 if the setter was never called.
     */
    public int getPoiListPageCapacity() {
        return pageCapacity;
    }

    public void setPoiListPageCapacity(int poiListPageCapacity) {
        // Stores the value without checks, so zero or negative sizes are kept as given.
        this.pageCapacity = poiListPageCapacity;
    }
}
