/*
 * Builds a request whose inner query URL carries the city code, start and end coordinates, a page
 * number and the URL-encoded start and end names. getUrl passes that whole string as the single
 * url parameter of a JSON POST request with cache off, and it rebuilds the string on every call
 * from the values given to the constructor.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class BusLineRequest implements UrlSource {

    static final String TAG = BusLineRequest.class.getSimpleName();

    private int cityId;
    private int index;
    private Point startPoint, endPoint;
    private String startName, endName;

    public BusLineRequest(int cid, int index, Point start, String startName,
                          Point end, String endName) {
        this.cityId = cid;
        this.index = index;
        this.startPoint = start;
        this.startName = startName;
        this.endPoint = end;
        this.endName = endName;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://j.map.example/");
        StringBuilder value = new StringBuilder();
        String urlValue = "http://wapmap.example/s?city_code=%d&tn=Line&sx=%d&sy=%d&ex1=%d&ey=%d&pn=%d&brn=1&info=1&smsf=2";
        // startPoint and endPoint must be non-null. Their x and y fill the %d slots in order after
        // cityId, and index fills pn, so the argument order must follow the format string.
        value.append(String.format(urlValue, cityId,
                startPoint.x, startPoint.y, endPoint.x, endPoint.y, index));
        // The names are appended after String.format, so any % in them cannot be read as a format
        // specifier.
        value.append("&start=").append(SearchUrlBuilder.encodeUrl(startName));
        value.append("&end=").append(SearchUrlBuilder.encodeUrl(endName));
        builder.addParam("url", value);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(500);
        return builder.toString();
    }
}
