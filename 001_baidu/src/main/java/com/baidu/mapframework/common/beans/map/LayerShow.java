package com.baidu.mapframework.common.beans.map;

/**
 * 标记：打开图层的事件
 */
public interface LayerShow {
}
