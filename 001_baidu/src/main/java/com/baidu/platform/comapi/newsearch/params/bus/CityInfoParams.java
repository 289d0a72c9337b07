/*
 * Builds a GET URL that asks for information keyed by a uid, with the PROTOBUF data format and the
 * cache flag on. The constructor copies any extra pairs, and getUrl adds the fixed parameters, uid
 * and timestamp, then the extras, then the three rp_ parameters. The instance keeps no builder
 * between calls, so each getUrl starts from a new one.
 */
package com.baidu.platform.comapi.newsearch.params.bus;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class CityInfoParams implements UrlSource {

    static final String tag = CityInfoParams.class.getSimpleName();

    private Map<String, String> extParams = new HashMap<>();

    private String uid;


    public CityInfoParams(String uid, Map<String, String> extParams) {
        this.uid = uid;
        // A null or empty map is skipped; otherwise the entries are copied, so the caller may
        // reuse its map afterwards.
        if (extParams != null && !extParams.isEmpty()) {
            this.extParams.putAll(extParams);
        }
    }


    @Override
    public String getUrl() {

        SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");

        params.addParam("qt", "inf");
        params.addParam("rt_info", 1);
        params.addParam("ie", "utf-8");
        params.addParam("uid", uid);
        params.addParam("t", System.currentTimeMillis());
        if (!extParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                params.addParam(entry.getKey(), entry.getValue());
            }
        }

        // These three are added after the extras loop on every call, alongside the PROTOBUF format
        // chosen below.
        params.addParam("rp_version", 1);
        params.addParam("rp_format", "pb");
        params.addParam("rp_oue", 1);
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.PROTOBUF);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(211);

        return params.toString();
    }
}
