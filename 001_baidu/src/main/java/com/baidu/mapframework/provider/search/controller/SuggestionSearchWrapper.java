/*
 * Builds and submits an input-suggestion request from a keyword, search type, city id, map bound,
 * level and location, and returns the request id. The shorter constructor fills city, bound and
 * level from MapInfoProvider at construction time. executeSearch then copies every stored field
 * into SuggestParams and submits it through the default Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.map.SuggestParams;

/**
 * 输入提示搜索
 */
public class SuggestionSearchWrapper extends SearchWrapper {

    private String mKeyword;
    private int mSearchType;
    private int mCityId;
    private MapBound mMapBound;
    private int mMapLevel;
    private Point mMapLoc;

    public SuggestionSearchWrapper(String keyword, int searchType, Point mapLoc, String highLightFlag) {
        // The map level is cast to int, which truncates a fractional level such as 15.7 to 15.
        this(keyword, searchType,
                MapInfoProvider.getMapInfo().getMapCenterCity(),
                MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(),
                mapLoc);
    }

    public SuggestionSearchWrapper(String keyword, int searchType, int cityId,
                                   MapBound mapBound, int mapLevel, Point mapLoc) {

        this.mKeyword = keyword;
        this.mSearchType = searchType;
        this.mCityId = cityId;
        this.mMapBound = mapBound;
        this.mMapLevel = mapLevel;
        this.mMapLoc = mapLoc;
    }

    @Override
    int executeSearch() {
        SuggestParams suggestParams = new SuggestParams();
        // Every field is set without null checks, so a null bound or point is passed on as null,
        // unlike the walking wrapper, which skips absent values.
        suggestParams.setCityId(mCityId);
        suggestParams.setKeyword(mKeyword);
        suggestParams.setLevel(mMapLevel);
        suggestParams.setMapBound(mMapBound);
        suggestParams.setPoint(mMapLoc);
        suggestParams.setType(mSearchType);
        SearchRequest request = new SearchRequest(suggestParams);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);

        return request.getRequestId();
    }
}
