package com.baidu.mapframework.common.beans.map;

/**
 * 标记：更新图层数据的事件
 */
public interface LayerUpdate {
}
