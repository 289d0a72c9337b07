package com.baidu.mapframework.common.beans.map;

/**
 * 关闭热力图
 */
public class HotLayerHideEvent extends HotLayerEvent implements LayerHide {
}
