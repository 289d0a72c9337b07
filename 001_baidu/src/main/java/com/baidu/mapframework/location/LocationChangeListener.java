package com.baidu.mapframework.location;

/**
 * Presents a location listener
 */
public abstract interface LocationChangeListener {

    /**
     * A callback method when the location of user has been
     * changed
     */
    public abstract void onLocationChange(LocationManager.LocData loc);

    /**
     * Returns the coordinate type this listener works in, one of the two values below.
     */
    public abstract CoordType onGetCoordType();

    public enum CoordType {
        CoordType_BD09LL, CoordType_BD09
    }
}
