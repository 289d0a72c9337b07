package com.baidu.components.street.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * Holder of map status plus count, name, url and a loaded flag.
 */
public class PanoState {
    public MapStatus mapStatus;
    public int count;
    public String name;
    public String url;
    public boolean loaded;
}
