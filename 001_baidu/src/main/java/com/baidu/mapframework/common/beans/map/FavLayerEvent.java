/*
 * Carries no data; it is told apart from other LayerEvent types by class.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 收藏图层事件
 *
 */
public class FavLayerEvent implements LayerEvent {

    public FavLayerEvent() {
    }
}
