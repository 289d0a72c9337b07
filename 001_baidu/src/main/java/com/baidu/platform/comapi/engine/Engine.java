package com.baidu.platform.comapi.engine;

import com.baidu.platform.comapi.dataengine.MapDataEngine;

/**
 * 平台引擎的统一释放入口
 */
public class Engine {

    /** 释放地图数据引擎；检索、收藏等引擎由各自的管理类释放 */
    public static void destroy() {
        MapDataEngine.destroy();
    }
}
