/*
 * Collects a keyword, result count, city id, zoom level, list of coordinate strings and an
 * optional map bound through setters, then turns them into a JSON GET URL with the cache flag on.
 * Nothing is validated, so unset ints are sent as 0 and an unset keyword is passed as null. The
 * level is sent only together with the bound, since both sit under the same null check on
 * mapBound.
 */
package com.baidu.platform.comapi.newsearch.params.map;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class BkgDataParams implements UrlSource {

    static final String tag = BkgDataParams.class.getSimpleName();

    private String keyword;

    private int count;

    private int cityId;

    private int level;

    private String[] xy;

    private MapBound mapBound;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setXy(String[] xy) {
        this.xy = xy;
    }

    /**
     * @param mapBound the mapBound to set
     */
    public void setMapBound(MapBound mapBound) {
        this.mapBound = mapBound;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/");
        params.addParam("qt", "bkg_data_ex");
        params.addParam("wd", keyword);
        params.addParam("c", cityId);
        params.addParam("rn", count);
        // Joins xy with commas: {"p","q","r"} becomes "p,q,r", while a null or empty array leaves
        // the builder empty and xy is still added with that empty value.
        StringBuilder xys = new StringBuilder();
        if (xy != null && xy.length > 0) {
            int len = xy.length;
            for (int i = 0; i < len; ++i) {
                if (0 != i) {
                    xys.append(",");
                }
                xys.append(xy[i]);
            }
        }
        params.addParam("xy", xys);
        // Without a bound, the level set by setLevel is left out of the URL.
        if (mapBound != null) {
            params.addParam("l", this.level);
            params.addParam("b", mapBound.toQuery());
        }
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(212);
        params.setResultType(510);

        return params.toString();
    }
}
