package com.baidu.mapframework.api;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * Per the method docs, each search returns a timestamp that identifies the request. That value is
 * the searchTs taken by cancleRequest and the deprecated result getters.
 */
public interface ComNewSearchApi {
    /**
     * 获取searchTs对应的字符串型的json格式的数据
     *
     * @return 请求searchTs对应的字符串型的json格式的数据。
     *         如果没有对应的数据则返回null
     */
    @Deprecated
    String getSearchJsonResult(int searchTs);

    /**
     * 获取searchTs对应的类型化的数据
     *
     * @return 返回searchTs对应的类型化的数据。如果没有 则返回null
     */
    @Deprecated
    Object getSearchObjectResult(int searchTs);

    /**
     * 模糊检索--提供联想词，更易于用户搜索
     *
     * @param keyword  检索关键字
     * @param cityName 城市
     * @return 时间戳
     */
    public int getSuggestion(String keyword, String cityName, ICallBack listener);

    /**
     * 模糊检索--按区域和范围提供联想词
     *
     * @param keyword 检索关键字
     * @return 时间戳
     */
    public int getSuggestion(String keyword, int searchType, int cityId,
                             MapBound mapBound, int level, Point point,
                             ICallBack listener);

    /**
     * POI检索；单个城市检索
     *
     * @param keyword       检索关键字
     * @param listener      回调listener
     * @return int
     */
    public int oneSearch(String keyword, String cityName, int pageNum,
                         MapBound mapBound, int level, Point point,
                         Map<String, Object> params, ICallBack listener);

    /**
     * Overload with only the keyword, the parameter map and the callback. City, page, bound,
     * level and point are not passed as separate arguments.
     */
    public int oneSearch(String keyword, Map<String, Object> params,
                         ICallBack listener);

    /**
     * POI检索；多个城市检索
     *
     * @param keyword       检索关键字
     * @param listener      回调listener
     * @return int
     */
    public int forceSearch(String keyword, int cityId, int pageNum,
                           MapBound mapBound, int level, Point point,
                           Map<String, Object> params, ICallBack listener);

    /**
     * Short form of forceSearch. City, page, bound, level and point are not passed as separate
     * arguments.
     */
    public int forceSearch(String keyword, Map<String, Object> params,
                           ICallBack listener);

    /**
     * poi检索--周边检索<br>
     *
     * @param keyword    类别检索词
     * @param listener   回调listener
     * @return int
     */
    public int generalPOISearch(String keyword, String searchTag[],
                                int cityId, int poiCount, MapBound bound,
                                int level, ICallBack listener);

    /**
     * Overload without search tags, region or bound. Only the keyword and page number are given.
     */
    public int generalPOISearch(String keyword, int pageNum, ICallBack listener);

    /**
     * Like the two-argument form, but with search tags and still without region or bound.
     */
    public int generalPOISearch(String keyword, String searchTag[], int poiCount, ICallBack listener);

    /**
     * 区域检索
     *
     * @param keyword 检索关键字
     * @param bound   检索范围
     * @return int
     */
    public int areaSearch(String keyword, int cityId, int pageNum,
                          int level, MapBound bound, MapBound mapBound,
                          Point pt, Map<String, Object> params, ICallBack listener);

    /**
     * Short area search with the keyword, bound and parameter map only. There is no region, page,
     * second bound or point.
     */
    public int areaSearch(String keyword, MapBound bound,
                          Map<String, Object> params, ICallBack listener);

    /**
     * 周边检索
     *
     * @param keyword     检索关键字
     * @param radius      检索范围半径
     * @return int
     */
    public int nearbySearch(String keyword, int longitude, int latitude,
                            int radius, int pageNum,
                            Map<String, Object> params, ICallBack listener);

    /**
     * UID检索
     *
     * @param uid      检索关键字
     * @param listener 回调listener
     * @return int
     */
    public int poiDetailSearch(String uid, Bundle params, ICallBack listener);

    /**
     * 获得多个uid检索后的poi集合
     */
    public int sharePoi(String stringUids, ICallBack listener);

    /**
     * 取消检索搜索
     */
    public void cancleRequest(int searchTs);

    /**
     * 街景分享检索请求
     */
    public int streetScapeShareUrlSearch(String panoID, String pid,
                                         String iid, String panoType, int heading, int pitch,
                                         ICallBack listener);

    /**
     * 逆地址解析
     */
    public int reverseGeoCode(int x, int y, int bt,
                              ICallBack listener);

    /**
     * Takes x, y coordinates, the bt value and an integer parameter map.
     */
    public int reverseGeoCode(int x, int y, int bt,
                              Map<String, Integer> params, ICallBack listener);

    /**
     * Coordinate-only form, without bt or extra parameters.
     */
    public int reverseGeoCode(int x, int y, ICallBack listener);
}
