/*
 * Builds a POST request to a fixed address with two parameters: act set to read_share and the
 * stored shareId. JSON format is set, cache is off and the result type is 33.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class ShareReadRequest implements UrlSource {

    static final String TAG = ShareReadRequest.class.getSimpleName();
    private String shareId;

    public ShareReadRequest(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://map.example/userflag/share.php");
        builder.addParam("act", "read_share");
        // shareId is passed to addParam exactly as given to the constructor.
        builder.addParam("shareId", this.shareId);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(33);
        return builder.toString();
    }

}
