/*
 * Builds a GET request, the only request here that uses GET. Its parameters are a fixed qt value,
 * the point formatted as geo, the name as t and the address as cnt, with JSON format, cache off
 * and result type 500.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class ShareRequest implements UrlSource {

    static final String TAG = ShareRequest.class.getSimpleName();

    private String name;
    private Point point;
    private String address;

    /**
     * 构造分享请求
     *
     * @param name 名称
     * @param point x，y坐标
     * @param address 地址
     */
    public ShareRequest(String name, Point point, String address) {
        this.name = name;
        this.point = point;
        this.address = address;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://client.map.example/imap/share/ps");
        builder.addParam("qt", "cs");
        // The coordinates are joined by a pipe, so point (120, 35) gives geo=120|35. The point
        // must be non-null.
        String geo = String.format("%d|%d", point.x, point.y);
        builder.addParam("geo", geo);
        builder.addParam("t", this.name);
        builder.addParam("cnt", this.address);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.GET);
        builder.setResultType(500);

        return builder.toString();
    }
}
