/*
 * Builds a GET URL that asks for a bus line, given by uid and city id, with the JSON data format
 * and the cache flag off. The constructor captures the inputs, and getUrl assembles them on a new
 * builder on each call, so repeated calls differ only in the timestamp. Extra pairs supplied at
 * construction are added after the fixed parameters and the timestamp.
 */
package com.baidu.platform.comapi.newsearch.params.bus;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class BusLineParams implements UrlSource {

    static final String tag = BusLineParams.class.getSimpleName();

    private Map<String, String> extParams = new HashMap<>();

    private String uid;

    private String cityId;

    public BusLineParams(String uid, String cityId, Map<String, String> extParams) {
        this.uid = uid;
        this.cityId = cityId;
        // putAll copies the entries, so later changes to the caller's map do not reach this
        // request; a null or empty map leaves extParams empty.
        if (extParams != null && !extParams.isEmpty()) {
            this.extParams.putAll(extParams);
        }
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/");

        params.addParam("qt", "bsl");
        params.addParam("rt_info", 1);
        params.addParam("ie", "utf-8");
        params.addParam("oue", 0);
        params.addParam("c", cityId);
        params.addParam("uid", uid);
        // Current time in milliseconds, taken anew on each getUrl call.
        params.addParam("t", System.currentTimeMillis());
        if (!extParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                params.addParam(entry.getKey(), entry.getValue());
            }
        }

        params.setCache(false);
        params.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(209);

        return params.toString();
    }
}
