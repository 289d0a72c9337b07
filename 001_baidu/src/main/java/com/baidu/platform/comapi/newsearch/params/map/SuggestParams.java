/*
 * Gathers a keyword, city id, type, zoom level, optional bound and optional point through setters
 * and turns them into a JSON GET URL with the cache flag on. wd, cid and type are always added, as
 * null or 0 when unset. The bound and its level are added only together, and loc only when a point
 * was given.
 */
package com.baidu.platform.comapi.newsearch.params.map;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class SuggestParams implements UrlSource {
    private int type;
    private Point point;
    private int level;
    private int cityId;
    private String keyword;
    private MapBound mapBound;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMapBound(MapBound bound) {
        this.mapBound = bound;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPoint(Point pt) {
        this.point = pt;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://map.baidu.com/su");
        params.addParam("wd", keyword);
        params.addParam("cid", cityId);
        params.addParam("type", type);
        // The level is tied to the bound: with no bound, setLevel has no effect on the URL.
        if (mapBound != null) {
            params.addParam("l", level);
            params.addParam("b", mapBound.toQuery());
        }
        if (point != null) {
            params.addParam("loc", point.toQuery());
        }
        // Fixed at 2 on every call; no setter changes it.
        params.addParam("highlight_flag", 2);
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(202);
        params.setResultType(506);

        return params.toString();
    }
}
