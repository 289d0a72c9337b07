/*
 * Builds a PROTOBUF GET URL for a search request, with the cache flag on, from a keyword, view
 * bound, zoom level, user location and page number. Only the city id and extras can change after
 * construction; route_traffic, req, lrn, extinfo and the sug source keep their constructor values,
 * since no method here reassigns them. getUrl adds the fixed parameters, then the optional bound,
 * the extras, the optional location and the rp_ parameters.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.RequestParams2;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.Map;

public class SugSearchParams implements UrlSource {

    private String word;

    private int zoomLevel;

    private MapBound currentMapBound;

    private int pageNum;

    private Point userLocation;

    private String cityId;

    private int pageSize;

    private Map<String, String> extraParams;

    private int pageLimit;

    private RequestParams2.SourceType sugType;

    private int routeTraffic = 1;

    private int req;

    private int extInfo;

    public SugSearchParams(String word, MapBound currentMapBound, int zoomLevel, Point userLocation, int pageNum) {
        this.word = word;
        this.zoomLevel = zoomLevel;
        this.currentMapBound = currentMapBound;
        this.pageNum = pageNum;
        this.userLocation = userLocation;
        // Unlike the other search params here, the default city id is "0" rather than "-1".
        this.cityId = "0";
        this.pageSize = 10;
        this.pageLimit = 20;
        // Every URL from this instance therefore carries whatever USER.getNativeType() returns
        // under sug.
        this.sugType = RequestParams2.SourceType.USER;
        this.extraParams = null;
        req = 1;
        extInfo = 32;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        // Stores the caller's map by reference; null skips the extras loop.
        this.extraParams = extraParams;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");

        params.addParam("qt", "s");
        params.addParam("ie", "utf-8");
        params.addParam("sug", sugType.getNativeType());
        params.addParam("l", zoomLevel);
        params.addParam("wd", word);
        params.addParam("c", cityId);
        params.addParam("pn", pageNum);
        params.addParam("rn", pageSize);
        params.addParam("route_traffic", routeTraffic);
        params.addParam("req", req);
        params.addParam("lrn", pageLimit);
        params.addParam("extinfo", extInfo);

        // Optional parts: b only with a bound and loc only with a location, with the extras added
        // between them.
        if (currentMapBound != null) {
            params.addParam("b", currentMapBound.toQuery());
        }

        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (userLocation != null) {
            params.addParam("loc", userLocation.toQuery());
        }

        params.addParam("rp_version", 1);
        params.addParam("rp_format", "pb");
        params.addParam("rp_oue", 1);
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.PROTOBUF);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(201);

        return params.toString();
    }
}
