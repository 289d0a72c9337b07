package com.baidu.mapframework.common.beans;

/**
 * 已得到定位结果，取消定位超时
 */
public class GetLocatedEvent {
}
