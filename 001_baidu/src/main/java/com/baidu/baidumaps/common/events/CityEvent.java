/*
 * Event that carries a city code and a city name, both set by the constructor; only the code has a
 * getter.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

public class CityEvent extends BaseEvent {

    private int cityCode;
    private String cityName;

    public CityEvent(int cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public int getCityCode() {
        return cityCode;
    }
}
