/*
 * Builds and sends a keyword POI search limited to a city, a map bound and a zoom level, and
 * returns the request id. The short constructors fill in missing values from MapInfoProvider when
 * the wrapper is constructed, not when executeSearch runs, so the map state is captured at build
 * time. They all delegate to the six-argument constructor, which stores the values. executeSearch
 * copies the fields into a BkgDataParams, wraps it in a SearchRequest and hands it to the default
 * Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.map.BkgDataParams;

public class GeneralPOISearchWrapper extends SearchWrapper {

    private MapBound mMapBound;
    private int mMapLevel;
    private String mKeyword;
    private String[] mAreaLocInfo;
    private int mCityId;
    private int mPoiCount;

    public GeneralPOISearchWrapper(String keyword, String[] areaLocInfo) {
        // The default result count is 20. The cast truncates the map level to an int, so a level
        // of 15.7 is stored as 15.
        this(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), 20,
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo()
                .getMapLevel());
    }

    public GeneralPOISearchWrapper(String keyword, String[] areaLocInfo, int resultCount) {
        this(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), resultCount,
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo()
                .getMapLevel());
    }

    public GeneralPOISearchWrapper(String keyword, String[] areaLocInfo, int cityId, MapBound mapBound) {
        this(keyword, areaLocInfo, cityId, 20, mapBound, (int) MapInfoProvider.getMapInfo()
                .getMapLevel());
    }

    public GeneralPOISearchWrapper(String keyword, String[] areaLocInfo, int cityId, MapBound mapBound, int mapLevel) {
        this(keyword, areaLocInfo, cityId, 20, mapBound, mapLevel);
    }

    public GeneralPOISearchWrapper(String keyword, String[] areaLocInfo, int cityId, int resultCount, MapBound mapBound, int mapLevel){
        mKeyword = keyword;
        // The array is copied shallowly, so later writes to the caller's array don't change this
        // search. A null areaLocInfo throws NullPointerException here.
        mAreaLocInfo = areaLocInfo.clone();
        mCityId = cityId;
        mPoiCount = resultCount;
        mMapBound = mapBound;
        mMapLevel = mapLevel;
    }

    @Override
    int executeSearch() {
        BkgDataParams params = new BkgDataParams();
        params.setKeyword(mKeyword);
        params.setCityId(mCityId);
        params.setCount(mPoiCount);
        params.setLevel(mMapLevel);
        params.setMapBound(mMapBound);
        params.setXy(mAreaLocInfo);
        SearchRequest request = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);
        return request.getRequestId();
    }
}
