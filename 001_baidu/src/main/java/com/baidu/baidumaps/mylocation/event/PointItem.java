/*
 * A TitledGeoItem subtype that adds nothing to its title and point.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PointItem extends TitledGeoItem {

    public PointItem(String title, GeoPoint point) {
        super(title, point);
    }

}
