package com.baidu.platform.comapi.search;

/**
 * 当前城市检索结果回调：结果为 JSON 文本，失败时为 null
 */
public interface CurrentCityListener {

    void onGetCurrentCityResult(String result, int errorNo);
}
