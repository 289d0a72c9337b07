/*
 * Builds a driving route query. The city code, start and end coordinates and start and end city
 * ids are formatted into an inner query URL, and the URL-encoded place names are appended after
 * it. The whole string is sent as the url parameter of a JSON POST request with cache off.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class DriveRequest implements UrlSource {

    static final String TAG = DriveRequest.class.getSimpleName();

    private int cityId;
    private Point startPoint, endPoint;
    private String startName, endName;
    private int startCityId, endCityId;

    public DriveRequest(int cid, Point start, String startName,
                        int startCityId, Point end,
                        String endName, int endCityId) {
        this.cityId = cid;
        this.startPoint = start;
        this.startName = startName;
        this.startCityId = startCityId;
        this.endPoint = end;
        this.endName = endName;
        this.endCityId = endCityId;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://j.map.example/");
        StringBuilder value = new StringBuilder();
        String urlValue = "http://wapmap.example/s?city_code=%d&tn=Drive&sx=%d&sy=%d&ex1=%d&ey=%d&sc=%d&ec=%d&info=1&refer=1&smsf=2";
        // The argument order must match the format: cityId, start x and y, end x and y, then
        // startCityId for sc and endCityId for ec. For example, start (10, 20) and end (30, 40)
        // yield sx=10&sy=20&ex1=30&ey=40.
        value.append(String.format(urlValue, cityId, startPoint.x, startPoint.y,
                endPoint.x, endPoint.y, startCityId, endCityId));
        // The names are appended outside String.format, so a % in a name cannot break the format
        // call.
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
