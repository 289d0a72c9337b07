/*
 * Builds a JSON GET URL, with the cache flag off, from a point and a map of integer extras.
 * setPoint must precede getUrl, because the point's coordinates are read unchecked and a null
 * point throws NullPointerException. Extras are added after the coordinates and qt, and each
 * setExtParams call replaces the earlier set.
 */
package com.baidu.platform.comapi.newsearch.params.map;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class ReverseGeoParams implements UrlSource {

    private Point point;

    private Map<String, Integer> extParams = new HashMap<>();

    /**
     * @param pt the pt to set
     */
    public void setPoint(Point pt) {
        this.point = pt;
    }

    public void setExtParams(Map<String, Integer> extParams) {
        // Clearing first makes each call replace rather than merge; putAll copies the entries, and
        // passing null throws NullPointerException after the clear.
        this.extParams.clear();
        this.extParams.putAll(extParams);
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/api");
        params.addParam("x", point.x);
        params.addParam("y", point.y);
        params.addParam("qt", "rgc");
        if (extParams != null) {
            for (Map.Entry<String, Integer> entry : extParams.entrySet()) {
                params.addParam(entry.getKey(), entry.getValue());
            }
            // default "extf" to 0 unless the caller set it
            if (!extParams.containsKey("extf")) {
                params.addParam("extf", 0);
            }
        }

        params.setCache(false);
        params.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(203);
        params.setResultType(44);

        return params.toString();
    }
}
