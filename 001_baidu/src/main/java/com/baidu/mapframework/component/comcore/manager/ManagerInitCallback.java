package com.baidu.mapframework.component.comcore.manager;

/**
 * 组件管理器加载完本地组件、启动内置组件后回调
 */
public interface ManagerInitCallback {

    void onInnerComponentInitOk();
}
