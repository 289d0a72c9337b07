package com.baidu.mapframework.common.beans;

/**
 * 某城市的商圈数据已更新
 */
public class BusinessCircleEvent {
    private final int cityId;

    public BusinessCircleEvent(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }
}
