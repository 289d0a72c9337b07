package com.baidu.components.street.event;

/**
 * 当前位置的街景数据查询结果
 */
public class StreetLocationDataEvent {

    public boolean hasData;
}
