package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager.LocData;

/**
 * 离线时的首次定位结果
 */
public class OfflineLocatedEvent extends LocatedEvent {
    public OfflineLocatedEvent(LocData locData) {
        super(locData);
    }
}
