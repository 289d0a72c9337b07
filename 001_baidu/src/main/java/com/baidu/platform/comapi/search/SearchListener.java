package com.baidu.platform.comapi.search;

/**
 * 检索结果回调：结果以 JSON 文本给出，失败时为 null
 */
public interface SearchListener {

    void onGetPoiResult(String result);

    void onGetPoiDetailResult(String result);

    void onGetPoiRGCDetailResult(String result);

    void onGetPoiBKGResult(String result);

    void onGetCityListResult(String result);

    void onGetCityInfoResult(String result);

    void onGetAddrListResult(String result);

    void onGetAddrResult(String result);

    void onGetBusRouteResult(String result);

    void onGetCarRouteResult(String result);

    void onGetMCarRouteResult(String result);

    void onGetFootRouteResult(String result);

    void onGetBusDetailResult(String result);

    void onGetSuggestionResult(String result);

    void onGetShareUrlResult(String result);

    void onGetSpecialQueryResult(String result);

    void onGetClientFuncResult(String result);

    void onGetErrorNoResult(int resultType, int errorNo);
}
