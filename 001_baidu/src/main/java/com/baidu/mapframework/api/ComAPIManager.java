/*
 * Hands out component-facing APIs from one lazily created manager. The system, map, deprecated
 * search and settings APIs are shared singletons.
 */
package com.baidu.mapframework.api;

/**
 * 组件开放API管理
 */
public final class ComAPIManager {

    public static ComAPIManager getComAPIManager() {
        return Holder.sInstance;
    }

    private ComAPIManager() {
    }

    public ComSystemApi getSystemAPI() {
        return ComSystemApiImp.getInstance();
    }

    public ComMapApi getMapAPI() {
        return ComMapApiImp.getInstance();
    }

    @Deprecated
    public ComSearchApi getSearchAPI() {
        return ComSearchApiImp.getInstance();
    }

    /**
     * Each call builds a new instance bound to the given component id, as getResourceAPI does too.
     */
    public ComNewSearchApi getNewSearchApi(String comId) {
        return new ComNewSearchApiImp(comId);
    }

    public ComSettingsApi getSettingsAPI() {
        return ComSettingsApiImp.getInstance();
    }

    /**
     * 创建获取资源的开放 API
     *
     * @param comId 组件的 id 对应
     * @return 获取资源的 API 实例
     */
    public ComResourceApi getResourceAPI(String comId) {
        return new ComResourceApiImp(comId);
    }

    static class Holder {
        static final ComAPIManager sInstance = new ComAPIManager();
    }
}
