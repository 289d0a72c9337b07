package com.baidu.components.api.extra;

import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComResourceApi;
import com.baidu.mapframework.api.ComSystemApi;

/**
 * 组件调用地图开放API的入口。组件的entity创建时用自己的id初始化
 */
public final class APIProxy {

    private static String comId;

    public static void init(String id) {
        comId = id;
    }

    /**
     * 本组件的资源
     */
    public static ComResourceApi res() {
        return ComAPIManager.getComAPIManager().getResourceAPI(comId);
    }

    public static ComSystemApi sys() {
        return ComAPIManager.getComAPIManager().getSystemAPI();
    }
}
