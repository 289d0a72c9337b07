/*
 * Carries no data; instanceof checks for IndoorLayerEvent and for LayerHide both match it.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 室内图图层关闭事件
 *
 */
public class IndoorLayerHideEvent extends IndoorLayerEvent implements LayerHide{

    public IndoorLayerHideEvent() {
    }

}
