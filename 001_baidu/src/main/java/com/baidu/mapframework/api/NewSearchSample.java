/*
 * Shows how to call four kinds of search through ComNewSearchApi: keyword, keyword within the
 * visible map area, reverse geocoding and suggestions. Each call passes an anonymous
 * NewSearchCallback whose hooks log the SearchResponce under the "test" tag, except the keyword
 * search, which ignores errors.
 */
package com.baidu.mapframework.api;

import android.util.Log;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;

public class NewSearchSample {

    /**
     * Fetched once when the sample is constructed and shared by all four searches.
     */
    ComNewSearchApi searchApi =
            ComAPIManager.getComAPIManager().getNewSearchApi("com_id");

    public void doOneSearch() {
        searchApi.oneSearch("美食", null, new NewSearchCallback() {

            @Override
            public void onSuccessResponce(SearchResponce responce) {
                Log.w("test", "search success: " + responce);
            }

            @Override
            public void onErrorResponce(SearchResponce responce) {

            }
        });
    }

    public void doAreaSearch() {
        // The current map status supplies the visible geographic bounds; casting to int drops any
        // fractional part, and the left/bottom and right/top corners become the bound's two
        // points.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        MapBound mapBound = new MapBound();
        mapBound.leftBottomPt = new Point((int) st.geoRound.left, (int) st.geoRound.bottom);
        mapBound.rightTopPt = new Point((int) st.geoRound.right, (int) st.geoRound.top);
        searchApi.areaSearch("美食", mapBound, null, new NewSearchCallback() {

            @Override
            public void onSuccessResponce(SearchResponce responce) {
                Log.w("test", "success: "
                        + responce);
            }

            @Override
            public void onErrorResponce(SearchResponce responce) {
                Log.w("test", "error: "
                        + responce);
            }
        });
    }

    public void doReverseGeoSearch() {
        searchApi.reverseGeoCode(12947422, 4846503, new NewSearchCallback() {

            @Override
            public void onSuccessResponce(SearchResponce responce) {
                Log.w("test", "success: "
                        + responce);
            }

            @Override
            public void onErrorResponce(SearchResponce responce) {
                Log.w("test", "error: "
                        + responce);
            }
        });
    }

    public void doSuggstionSearch() {
        searchApi.getSuggestion("北京", "1", new NewSearchCallback() {

            @Override
            public void onSuccessResponce(SearchResponce responce) {
                Log.w("test", "success: "
                        + responce);
            }

            @Override
            public void onErrorResponce(SearchResponce responce) {
                Log.w("test", "error: "
                        + responce);
            }
        });
    }

}
