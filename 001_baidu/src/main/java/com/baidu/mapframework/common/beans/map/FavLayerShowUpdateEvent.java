package com.baidu.mapframework.common.beans.map;

/**
 * 打开收藏图层并更新其数据
 */
public class FavLayerShowUpdateEvent extends FavLayerEvent implements LayerShow, LayerUpdate {
}
