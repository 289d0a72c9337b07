package com.baidu.mapframework.common.beans.map;

/**
 * 图层事件
 *
 */
public interface LayerEvent {
}
