package com.baidu.components.street.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * Plain holder of map status and a street arrow's pano id, point and rotation, all starting at
 * Java defaults.
 */
public class StreetState {

    public MapStatus mapStatus;
    public int geoX;
    public String panoId;
    public int rotation;
    public int geoY;
    public int geoZ;
}
