package com.baidu.platform.comapi.map;

/**
 * Something a map view draws in a layer of its base map. mLayerID is 0 while the overlay has no
 * layer.
 */
public abstract class Overlay {
    public int mType;
    public int mLayerID;

    /**
     * Called when a map view takes the overlay; returns whether it got a layer.
     */
    public abstract boolean addedToMapView();
}
