package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/**
 * The offline-map record of a city or a province (a province lists its cities in children).
 * dataSize is in bytes, downloadProgress in percent; center and level place the city on the map.
 */
public class LocalMapResource {
    public int id;
    public String name;
    public int type;
    public int dataSize;
    public int downloadProgress;
    public int downloadStatus;
    public boolean needUpdate;
    public Point center;
    public int level;
    public List<LocalMapResource> children;
}
