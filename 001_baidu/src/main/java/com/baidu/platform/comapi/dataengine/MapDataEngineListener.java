package com.baidu.platform.comapi.dataengine;

/**
 * 数据引擎结果回调
 */
public interface MapDataEngineListener {

    void onGetDataEngineRst(int message, int status);
}
