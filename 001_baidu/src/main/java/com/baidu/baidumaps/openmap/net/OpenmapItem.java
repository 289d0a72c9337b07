package com.baidu.baidumaps.openmap.net;

import com.baidu.mapframework.location.LocationManager;

/**
 * One item of an open map, as its style shows it: the title ("index.name"), three detail lines,
 * the distance, the phone and whether the phone and route bar shows. location stays null when the
 * item has no coordinates.
 */
public class OpenmapItem {
    public LocationManager.LocData location;
    public String name;
    public String title;
    public String distance;
    public String firstInfo;
    public String secondInfo;
    public String thirdInfo;
    public String tel;
    public boolean showBar;
}
