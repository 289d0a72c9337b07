/*
 * Uses the given string itself as the builder's base address with no added parameters, and marks
 * it as a JSON POST request with cache off. Its result type 508 differs from the 500 set by the
 * requests that wrap an inner query.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

/**
 * 直接以给定地址发起请求
 */
public class RawUrlRequest implements UrlSource {
    static final String TAG = RawUrlRequest.class.getSimpleName();
    private String url;

    public RawUrlRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder(this.url);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(508);
        return builder.toString();
    }
}
