package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager.LocData;

/**
 * 在线时的首次定位结果
 */
public class FirstLocatedEvent extends LocatedEvent {
    public FirstLocatedEvent(LocData locData) {
        super(locData);
    }
}
