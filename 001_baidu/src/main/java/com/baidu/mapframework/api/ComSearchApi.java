package com.baidu.mapframework.api;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * The searches that components can run. Each answers through its callback; a new search of a
 * kind cancels the one of that kind still running.
 */
public interface ComSearchApi {
    void getSuggestion(String key, String highLightFlag, ICallBack callBack);

    void reverseGeoCode(int x, int y, ICallBack callBack);

    void reverseGeoCode(int x, int y, int coor, ICallBack callBack);

    void nearbySearch(String key, int x, int y, int radius, int pageNum,
                      Map<String, Object> extParam, ICallBack callBack);

    void sharePoi(String poiUid, ICallBack callBack);

    void areaSearch(String key, MapBound mapBound, Map<String, Object> extParams, ICallBack callBack);

    void areaSearch(String key, int cityCode, int pageNum, int mapLevel, MapBound mapBound, MapBound bound,
                    Point point, Map<String, Object> extParam, ICallBack callBack);

    void oneSearch(String word, String city, int pageNum, MapBound bound,
                   int level, Point point, Map<String, Object> extParam, ICallBack callBack);

    void oneSearch(String key, Map<String, Object> extParam, ICallBack callBack);

    void forceSearch(String key, int cityCode, int pageNum, MapBound mapBound, int mapLevel, Point location,
                     Map<String, Object> extParam, ICallBack callBack);

    void forceSearch(String key, Map<String, Object> extParam, ICallBack callBack);

    /**
     * The cached result object of the search type, or null.
     */
    Object getSearchObjectResult(int type);

    /**
     * The result of the search type as JSON text, or null.
     */
    String getSearchJsonResult(int type);

    void generalPOISearch(String keyword, String[] bound, int pageNum, ICallBack callBack);

    void generalPOISearch(String keyWord, int pageNum, ICallBack callBack);

    void poiDetailSearch(String poiUid, Bundle extParam, ICallBack callBack);
}
