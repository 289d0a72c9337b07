/*
 * Builds a PROTOBUF GET URL for a keyword search inside an area, with the cache flag on. The
 * constructor fixes the page size at 10, the city at "-1" and from at null; setCity and
 * setExtraParams can then change them. setExtraParams stores the caller's map itself and takes a
 * from value through UrlParams.popParam, and getUrl later writes center_rank into that same map
 * before adding every entry. Bounds, user location and the rp_ parameters come last.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.params.UrlParams;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class BoundSearchParams implements UrlSource {

    private String word;

    private int pageNum;

    private int pageSize;

    private MapBound areaBound;

    private MapBound currentMapBound;

    private int zoomLevel;

    private Point userLocation;

    private String city;

    private String from;

    private Map<String, String> extraParams;

    public BoundSearchParams(String word, MapBound areaBound, MapBound currentMapBound, int zoomLevel, Point userLocation,
                             int pageNum) {
        this.word = word;
        this.pageNum = pageNum;
        this.currentMapBound = currentMapBound;
        this.areaBound = areaBound;
        this.zoomLevel = zoomLevel;
        this.userLocation = userLocation;
        this.pageSize = 10;
        this.from = null;
        this.city = "-1";
    }

    /**
     * Hands the current from, the key "from" and the extras to UrlParams.popParam and keeps what
     * it returns; it runs only from setExtraParams, so from stays null until that is called.
     */
    private void applyFromParam(){
        from = UrlParams.popParam(from, "from", extraParams);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        applyFromParam();
    }

    @Override
    public String getUrl() {

        SearchUrlBuilder params =
                new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");
        params.addParam("qt", "bd2");
        params.addParam("ie", "utf-8");
        params.addParam("l", zoomLevel);
        params.addParam("wd", word);
        params.addParam("c", city);
        params.addParam("pn", pageNum);
        params.addParam("rn", pageSize);
        // TextUtils.isEmpty covers both null and "", so an absent from adds nothing.
        if(!TextUtils.isEmpty(from)){
            params.addParam("from", from);
        }
        if(extraParams == null){
            extraParams = new HashMap<>();
        }
        // Written into the stored map before the loop so it goes out with the extras: a map
        // containing "distance" gets "3", any other gets "2", and repeat calls overwrite the same
        // key.
        extraParams.put("center_rank", extraParams.containsKey("distance") ? "3"
                : "2");

        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.addParam(entry.getKey(), entry.getValue());
        }

        if (currentMapBound != null) {
            params.addParam("b", currentMapBound.toQuery());
        }
        if (userLocation != null) {
            params.addParam("loc", userLocation.toQuery());
        }
        if (areaBound != null) {
            params.addParam("ar", areaBound.toQuery());
        }

        params.addParam("rp_version", 1);
        params.addParam("rp_format", "pb");
        params.addParam("rp_oue", 1);
        params.setCache(true);
        params.setDataFormat(SearchUrlBuilder.DataFormat.PROTOBUF);
        params.setMethod(SearchUrlBuilder.HttpMethod.GET);
        params.setMonitorAction(204);

        return params.toString();
    }
}
