package com.baidu.mapframework.component.comcore.message;

/**
 * 响应的状态
 */
public interface ComResponseStatus {
}
