package com.baidu.mapframework.component.comcore.manager;

/**
 * 组件的生命周期状态。框架按声明顺序比较状态，顺序不可改变。
 */
public enum ComStatus {
    UNKNOWN,
    LOADED,
    INSTALLING,
    INSTALLED,
    PRELOAD_SUCCESS,
    LAUNCHING,
    RUNNING,
    STOPPED
}
