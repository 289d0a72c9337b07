package com.baidu.mapframework.common.beans;

/**
 * 通过EventBus发送的事件的基类
 */
public class BaseEvent {
}
