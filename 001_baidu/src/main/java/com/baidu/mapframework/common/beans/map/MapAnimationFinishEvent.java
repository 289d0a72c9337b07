package com.baidu.mapframework.common.beans.map;

/**
 * 地图动画结束
 */
public class MapAnimationFinishEvent {
}
