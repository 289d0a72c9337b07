package com.baidu.mapframework.common.beans;

/**
 * 组件管理器初始化完成
 */
public class ComManagerInitEvent {
}
