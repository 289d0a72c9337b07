/*
 * Builds a JSON GET URL, with the cache flag off, from a map bound and zoom level set beforehand.
 * setMapBound must be called before getUrl, since the bound's corner points are read without a
 * null check and a missing bound throws NullPointerException. The level is 0 when setLevel is
 * never called.
 */
package com.baidu.platform.comapi.newsearch.params.map;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class CenterParams implements UrlSource {

    private MapBound mapBound;
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/");
        params.addParam("qt", "cen");
        // Formats the corners as left-bottom then right-top: corners (100,200) and (300,400) give
        // "100,200;300,400".
        params.addParam("b",
                String.format("%d,%d;%d,%d",
                        mapBound.leftBottomPt.x,
                        mapBound.leftBottomPt.y,
                        mapBound.rightTopPt.x,
                        mapBound.rightTopPt.y));
        params.addParam("l", level);
        params.addParam("ie", "utf-8");
        params.addParam("tn", "wl01");
        params.addParam("oue", 0);
        params.setCache(false);
        params.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(210);
        params.setResultType(4);

        return params.toString();
    }
}
