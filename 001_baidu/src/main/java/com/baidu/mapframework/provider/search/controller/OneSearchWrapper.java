/*
 * Builds a suggestion-style keyword search from a keyword, a city, an optional map bound, an
 * optional location point, a page number and free-form extra parameters, then submits it and
 * returns the request id. Each convenience constructor starts at page 0, fills missing map values
 * from MapInfoProvider at construction time and delegates to the seven-argument constructor.
 * executeSearch converts the extra parameters to strings and adds fixed version entries before
 * wrapping everything in a SearchRequest for the default searcher.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.search.SugSearchParams;

import java.util.HashMap;
import java.util.Map;

public class OneSearchWrapper extends SearchWrapper {

    private String mKeyword;
    private String mCityName;
    private MapBound mMapBound;
    private Point mMapLoc;
    private int mPageNum;
    private int mMapLevel;
    private Map<String, Object> mExtParam;

    public OneSearchWrapper(String keyword, Map<String, Object> extParam) {
        // The map center city value is converted to its string form and stored as the city name,
        // which executeSearch later passes to setCityId.
        this(keyword, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), 0,
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo()
                .getMapLevel(), null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, MapBound mapBound,
                            Map<String, Object> extParam) {
        this(keyword, cityName, 0, mapBound, (int)MapInfoProvider.getMapInfo()
                .getMapLevel(), null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, Point mapLoc,
                            Map<String, Object> extParam) {
        this(keyword, cityName, 0, MapInfoProvider.getMapInfo().getMapBound(),
                (int)MapInfoProvider.getMapInfo()
                        .getMapLevel(), mapLoc, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, MapBound mapBound, Point mapLoc,
                            Map<String, Object> extParam) {
        this(keyword, cityName, 0, mapBound, (int)MapInfoProvider.getMapInfo()
                .getMapLevel(), mapLoc, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, Map<String, Object> extParam) {
        // This form sends no map bound and no location point, only the keyword, the city and the
        // current map level.
        this(keyword, cityName, 0, null, (int) MapInfoProvider.getMapInfo()
                .getMapLevel(), null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, int pageNum, MapBound mapBound,
                            int mapLevel, Map<String, Object> extParam) {
        this(keyword, cityName, pageNum, mapBound, mapLevel, null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, int pageNum, MapBound mapBound,
                            int mapLevel, Point mapLoc, Map<String, Object> extParam) {
        mKeyword = keyword;
        mCityName = cityName;
        mPageNum = pageNum;
        mMapBound = mapBound;
        mMapLevel = mapLevel;
        mMapLoc = mapLoc;
        mExtParam = extParam;
    }

    @Override
    int executeSearch() {
        SugSearchParams params = new SugSearchParams(mKeyword, mMapBound, mMapLevel, mMapLoc,
                mPageNum);
        params.setCityId(mCityName);
        Map<String, String> extParam = new HashMap<String, String>();
        // A null or empty map skips the copy. Values are converted with toString, so a key mapped
        // to null throws NullPointerException.
        if (mExtParam != null && !mExtParam.isEmpty()) {
            for(Map.Entry<String, Object> param : mExtParam.entrySet()) {
                extParam.put(param.getKey(), param.getValue().toString());
            }
            params.setExtraParams(extParam);
        }
        // Protocol version sent with every request
        extParam.put("version", "5");
        // These entries are added after the caller's entries, so they replace any caller value
        // under version or sub_version. For example, an extra version of 4 is sent as 5.
        extParam.put("sub_version", "2");
        params.setExtraParams(extParam);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
