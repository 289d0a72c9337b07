package com.baidu.components.street.event;

/**
 * 主图上街景气泡被点击，data 为引擎给出的 dataset json
 */
public class StreetBubbleClickEvent {

    public String data;
}
