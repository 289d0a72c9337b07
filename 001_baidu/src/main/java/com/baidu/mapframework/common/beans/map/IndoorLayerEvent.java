/*
 * Carries no data; it is the common parent of the indoor show and hide events.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 室内图图层变化事件
 *
 */
public class IndoorLayerEvent implements LayerEvent{
    public IndoorLayerEvent() {
    }
}
