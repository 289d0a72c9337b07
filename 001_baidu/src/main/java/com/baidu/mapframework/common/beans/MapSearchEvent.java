package com.baidu.mapframework.common.beans;

/**
 * 地图上"搜索此区域"按钮的事件
 */
public class MapSearchEvent {
    public enum EVENT {
        EVENT_VISIABLE, EVENT_GONE, EVENT_CLICK
    }

    public final EVENT mEvent;

    public MapSearchEvent(EVENT event) {
        this.mEvent = event;
    }
}
