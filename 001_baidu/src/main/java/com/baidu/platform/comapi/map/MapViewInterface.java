package com.baidu.platform.comapi.map;

/**
 * A map view as the application sees it.
 */
public interface MapViewInterface {
    MapController getController();

    boolean isTraffic();

    void setTraffic(boolean traffic);
}
