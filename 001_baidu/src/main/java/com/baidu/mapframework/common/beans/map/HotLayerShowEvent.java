package com.baidu.mapframework.common.beans.map;

/**
 * 打开热力图
 */
public class HotLayerShowEvent extends HotLayerEvent implements LayerShow {
}
