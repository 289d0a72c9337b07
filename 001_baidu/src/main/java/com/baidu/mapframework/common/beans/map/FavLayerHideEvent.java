package com.baidu.mapframework.common.beans.map;

/**
 * 关闭收藏图层
 */
public class FavLayerHideEvent extends FavLayerEvent implements LayerHide {
}
