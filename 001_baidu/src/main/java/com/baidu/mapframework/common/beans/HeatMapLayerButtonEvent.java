package com.baidu.mapframework.common.beans;

/**
 * 热力图按钮的选中状态
 */
public class HeatMapLayerButtonEvent extends LayerButtonEvent {
}
