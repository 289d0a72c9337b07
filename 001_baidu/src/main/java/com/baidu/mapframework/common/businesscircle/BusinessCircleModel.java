package com.baidu.mapframework.common.businesscircle;

import java.util.List;

/**
 * 一个区域和它包含的商圈名称
 */
public class BusinessCircleModel {
    private final String areaName;
    private final List<String> circleNameList;

    public BusinessCircleModel(String areaName, List<String> circleNameList) {
        this.areaName = areaName;
        this.circleNameList = circleNameList;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<String> getCircleNameList() {
        return circleNameList;
    }
}
