package com.baidu.components.street.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * Holder of map status plus a clicked indoor POI's type, indoor id, uid and a loaded flag.
 */
public class PanoState {
    public MapStatus mapStatus;
    public int type;
    public String indoorId;
    public String poiUid;
    public boolean loaded;
}
