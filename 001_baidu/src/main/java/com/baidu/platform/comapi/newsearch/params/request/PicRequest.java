/*
 * Builds a picture query for one point at a given level, with width 128 and height 150 fixed in
 * the query. It is sent as the url parameter of a JSON POST request with cache off.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class PicRequest implements UrlSource {

    static final String TAG = PicRequest.class.getSimpleName();
    private Point point;
    private int level;

    public PicRequest(Point point, int level) {
        this.point = point;
        this.level = level;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://j.map.example/");
        StringBuilder value = new StringBuilder();
        value.append("http://wapmap.example/s");
        String str = "?tn=Pic&level=%d&x=%d&y=%d&x1=%d&y1=%d&height=150&width=128&smsf=2";
        // The same point fills both x/y and x1/y1, in that order after level, and point must be
        // non-null.
        value.append(String.format(str, level, point.x, point.y, point.x, point.y));
        builder.addParam("url", value);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(500);
        return builder.toString();
    }
}
