/*
 * Carries no data; it is told apart from other LayerEvent types by class.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 热力图状态变化事件
 */
public class HotLayerEvent implements LayerEvent{
    public HotLayerEvent() {
    }
}
