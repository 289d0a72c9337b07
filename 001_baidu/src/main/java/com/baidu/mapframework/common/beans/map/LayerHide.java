package com.baidu.mapframework.common.beans.map;

/**
 * 标记：关闭图层的事件
 */
public interface LayerHide {
}
