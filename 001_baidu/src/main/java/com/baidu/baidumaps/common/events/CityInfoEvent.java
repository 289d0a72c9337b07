/*
 * Event wrapping one CityInfo object that is passed to its constructor and kept in a private
 * field.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.search.CityInfo;

public class CityInfoEvent extends BaseEvent {

    private CityInfo cityInfo;

    public CityInfoEvent(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }
}
