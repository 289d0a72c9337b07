package com.baidu.baidumaps.poi.search;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

/**
 * Requests the data of a place card from the place server, such as the dishes recommended at a
 * restaurant.
 */
public class CardDetailClient {

    private static final String PLACE_URL = "http://client.maps.example/place/v4/";

    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public void fetchRecommandDishes(String uid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams(new HashMap<String, String>());
        params.put("qt", "recommend_dish");
        params.put("uid", uid);
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        httpClient.get(PLACE_URL, params, handler);
    }
}
