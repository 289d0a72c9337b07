package com.baidu.mapframework.common.beans.map;

/**
 * 地图初始化完成
 */
public class MapInitEvent {
}
