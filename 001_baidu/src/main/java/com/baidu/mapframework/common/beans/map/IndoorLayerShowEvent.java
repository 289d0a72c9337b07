/*
 * Carries no data; instanceof checks for IndoorLayerEvent and for LayerShow both match it.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 室内图图层打开事件
 *
 */
public class IndoorLayerShowEvent extends IndoorLayerEvent implements LayerShow {
    public IndoorLayerShowEvent() {
    }
}
