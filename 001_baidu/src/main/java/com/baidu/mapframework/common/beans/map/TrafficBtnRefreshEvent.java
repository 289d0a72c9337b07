package com.baidu.mapframework.common.beans.map;

/**
 * 路况按钮需要按当前路况状态刷新
 */
public class TrafficBtnRefreshEvent {
}
