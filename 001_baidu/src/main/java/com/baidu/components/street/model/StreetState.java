package com.baidu.components.street.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * Plain holder of map status and booking fields, all starting at Java defaults.
 */
public class StreetState {

    public MapStatus mapStatus;
    public int bookType;
    public String indoorId;
    public int bookWeb;
    public int movieCount;
    public int bookTel;
}
