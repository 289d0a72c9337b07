/*
 * Wraps a detail query for one id. The constructor's uid is stored as pid and formatted into an
 * inner query URL, which getUrl sends as the url parameter of a JSON POST request with cache off.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class DetailRequest implements UrlSource {

    static final String TAG = DetailRequest.class.getSimpleName();
    private String pid;

    public DetailRequest(String uid) {
        this.pid = uid;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://j.map.example/");
        StringBuilder value = new StringBuilder();
        value.append("http://wapmap.example/s");
        String str = "?tn=Detail&pid=%s&smsf=2";
        // The id goes in through %s as is, with no encodeUrl call, and a null id becomes the text
        // null.
        value.append(String.format(str, pid));
        builder.addParam("url", value);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(500);
        return builder.toString();
    }
}
