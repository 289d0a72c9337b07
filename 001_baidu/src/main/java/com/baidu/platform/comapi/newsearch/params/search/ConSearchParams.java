/*
 * Builds a PROTOBUF GET URL for a keyword search around the current view, with the cache flag on.
 * The constructor sets the page size to 10, the city id to "-1" and no extras; setCityId and
 * setExtraParams may change the last two before getUrl. getUrl adds the fixed parameters first,
 * then the bound, the extras, the location and finally the rp_ parameters.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.Map;

public class ConSearchParams implements UrlSource {

    private String word;

    private int zoomLevel;

    private MapBound currentMapBound;

    private int pageNum;

    private Point userLocation;

    private String cityId;

    private int pageSize;

    private Map<String, String> extraParams;

    public ConSearchParams(String word, MapBound currentMapBound, int zoomLevel, Point userLocation, int pageNum) {
        this.word = word;
        this.zoomLevel = zoomLevel;
        this.currentMapBound = currentMapBound;
        this.pageNum = pageNum;
        this.userLocation = userLocation;
        this.cityId = "-1";
        this.pageSize = 10;
        this.extraParams = null;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        // Keeps the caller's map itself, not a copy, so changes made to it before getUrl show up
        // in the URL; null means no extras.
        this.extraParams = extraParams;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");

        params.addParam("qt", "con");
        params.addParam("ie", "utf-8");
        params.addParam("wd", word);
        params.addParam("c", cityId);
        params.addParam("l", zoomLevel);
        params.addParam("pn", pageNum);
        params.addParam("rn", pageSize);

        // The bound and location are optional and skipped when null; the extras sit between them
        // in the order of addition.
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

        // Added on every call after all the optional parts.
        params.addParam("rp_version", 1);
        params.addParam("rp_format", "pb");
        params.addParam("rp_oue", 1);
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.PROTOBUF);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(205);

        return params.toString();
    }
}
