package com.baidu.ar.geo;

import android.location.Location;

import com.baidu.ar.scene.Marker;
import com.baidu.ar.scene.SceneVisitor;
import com.baidu.ar.system.ArSensorManager;
import com.baidu.baidumaps.ar.ARDataManager;

/**
 * A place of the AR scene, at a map (Mercator) point held as latitude = y and longitude = x.
 * refresh() places it around the walker (x east, y north, in map units of about a metre) and
 * keeps its distance from the walker in distance, which the popup shows.
 */
public class GeoObject extends Marker {
    public int id;
    public String name;
    public boolean selected;
    public int index;
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public GeoObject(double latitude, double longitude, double altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public GeoObject(Location location) {
        this(location, false);
    }

    public GeoObject(Location location, boolean selected) {
        this(selected);
        setLocation(location);
    }

    public GeoObject(boolean selected) {
        this.selected = selected;
    }

    public void setLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAltitude = location.getAltitude();
    }

    public void setPointInfo(String name, boolean selected, int index) {
        this.name = name;
        this.selected = selected;
        this.index = index;
    }

    public GeoObject copy() {
        GeoObject copy = new GeoObject(mLatitude, mLongitude, mAltitude);
        copy.id = id;
        copy.setPointInfo(name, selected, index);
        return copy;
    }

    /**
     * Places the object around the walker's filtered position.
     */
    public void refresh() {
        GeoObject walker = ArSensorManager.getInstance().getFilteredGeoPoint();
        position.x = (float) (mLongitude - walker.mLongitude);
        position.y = (float) (mLatitude - walker.mLatitude);
        position.z = (float) (mAltitude - walker.mAltitude);
        distance = Math.hypot(position.x, position.y);
    }

    /**
     * The direction from the bottom middle of the screen to the object, in degrees: 0 right, 90
     * up, 180 left.
     */
    public double getAngle() {
        double dx = screenPosition.x - ARDataManager.getScreenWidth() / 2.0;
        double dy = ARDataManager.getScreenHeight() - screenPosition.y;
        return Math.toDegrees(Math.atan2(dy, dx));
    }

    public int getPopupX() {
        return (int) screenPosition.x;
    }

    public int getPopupY() {
        return (int) screenPosition.y;
    }

    @Override
    public boolean accept(SceneVisitor visitor) {
        return visitor.visitGeo(this);
    }
}
