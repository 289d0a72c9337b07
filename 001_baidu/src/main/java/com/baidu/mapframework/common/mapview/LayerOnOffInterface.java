package com.baidu.mapframework.common.mapview;

/**
 * 图层开关和"新"标记的当前状态
 */
public interface LayerOnOffInterface {
    boolean isLayerOnOff();

    boolean isLayerNewOnOff();
}
