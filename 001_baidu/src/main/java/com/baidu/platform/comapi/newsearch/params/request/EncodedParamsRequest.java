/*
 * Builds the query string once, in the constructor. It starts from the base link and adds one
 * key=value& pair for each map entry, in the map's iteration order, with each value passed through
 * JNIMD5.EncodeUrlParamsValue. getUrl then wraps that fixed string as the url parameter of a JSON
 * POST request with cache off.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;
import com.baidu.platform.comjni.util.JNIMD5;

import java.util.Map;

/**
 * 参数值经JNIMD5.EncodeUrlParamsValue编码后拼接的URL
 */
public class EncodedParamsRequest implements UrlSource {

    private Map<String, String> params;
    private String link;
    private String url;

    public EncodedParamsRequest(String link, Map<String, String> paramsMap) {
        this.link = link;
        this.params = paramsMap;
        // The map is read only here, so later changes to it do not change the URL, and a null map
        // would fail during construction.
        this.url = buildUrl();
    }

    private String buildUrl() {
        String url = link;
        for (String key : params.keySet()) {
            // For example, link "a?" with one entry k=v gives "a?k=" plus the encoded v plus "&",
            // and each further entry is appended the same way.
            url = url + key + "=" + JNIMD5.EncodeUrlParamsValue(params.get(key))
                    + "&";
        }
        return url.substring(0, url.length());
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder(
                "http://j.map.example/");
        builder.addParam("url", url);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(500);
        return builder.toString();
    }

}
