/*
 * Builds a panorama query from a heading, a pitch derived from the overlooking angle, and the
 * encoded panorama id and type. pid and iid are added only if their setters were called with
 * non-empty text before getUrl. The result is sent as the url parameter of a JSON POST request
 * with cache off.
 */
package com.baidu.platform.comapi.newsearch.params.request;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

public class PanoramaUrlRequest implements UrlSource {

    static final String TAG = PanoramaUrlRequest.class.getSimpleName();

    private String pid, iid, panoId, panoType;
    private int heading, overlooking;

    public PanoramaUrlRequest(String panoId, String panoType, int heading, int overlooking) {
        this.panoId = panoId;
        this.panoType = panoType;
        this.heading = heading;
        this.overlooking = overlooking;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getUrl() {
        SearchUrlBuilder builder = new SearchUrlBuilder("http://j.map.example/");
        StringBuilder value = new StringBuilder();
        value.append("http://wapmap.example/s");
        // Pitch is the overlooking value shifted by 90 and negated. Overlooking 0 gives pitch -90,
        // and overlooking -90 gives 0.
        int pitch = -(overlooking + 90);
        value.append(String.format("?heading=%d&pitch=%d", heading, pitch));
        value.append("&panoid=").append(SearchUrlBuilder.encodeUrl(panoId));
        value.append("&panotype=").append(SearchUrlBuilder.encodeUrl(panoType));
        // TextUtils.isEmpty treats null and empty text alike, so an id that was never set adds no
        // parameter.
        if (!TextUtils.isEmpty(pid)) {
            value.append("&pid=").append(SearchUrlBuilder.encodeUrl(pid));
        }
        if (!TextUtils.isEmpty(iid)) {
            value.append("&iid=").append(SearchUrlBuilder.encodeUrl(iid));
        }
        builder.addParam("url", value);
        builder.setCache(false);
        builder.setDataFormat(SearchUrlBuilder.DataFormat.JSON);
        builder.setMethod(SearchUrlBuilder.HttpMethod.POST);
        builder.setResultType(500);
        return builder.toString();
    }
}
