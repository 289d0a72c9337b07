package com.baidu.platform.comapi.map;

import android.os.Bundle;

/**
 * The camera of a map view. The centre is in map (Mercator) units, the level runs from 3 to 20 and
 * one pixel spans 2^(18 - level) map units. xOffset and yOffset move the centre away from the
 * middle of the window, in pixels (positive y is up). winRound is the window and geoRound the map
 * area it shows; the view fills both in, a status passed to the view only sets the camera.
 */
public class MapStatus {
    public float level = 12;
    public int rotation;
    public int overlooking;
    public double centerPtX;
    public double centerPtY;
    public double centerPtZ;
    public float xOffset;
    public float yOffset;
    public WinRound winRound = new WinRound();
    public GeoBound geoRound = new GeoBound();
    public boolean isBirdEye;
    public int streetExt;
    public int streetIndicateAngle;
    public int roadOffsetX;
    public int roadOffsetY;
    public String panoId;

    public static class WinRound {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class GeoBound {
        public long left;
        public long top;
        public long right;
        public long bottom;
    }

    /**
     * The camera as the base map keeps it.
     */
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("level", level);
        bundle.putInt("rotation", rotation);
        bundle.putInt("overlooking", overlooking);
        bundle.putDouble("centerptx", centerPtX);
        bundle.putDouble("centerpty", centerPtY);
        bundle.putDouble("centerptz", centerPtZ);
        bundle.putFloat("xoffset", xOffset);
        bundle.putFloat("yoffset", yOffset);
        bundle.putBoolean("isbirdeye", isBirdEye);
        bundle.putInt("streetext", streetExt);
        bundle.putInt("streetindicateangle", streetIndicateAngle);
        bundle.putInt("roadoffsetx", roadOffsetX);
        bundle.putInt("roadoffsety", roadOffsetY);
        bundle.putString("panoid", panoId);
        return bundle;
    }

    static MapStatus fromBundle(Bundle bundle) {
        MapStatus status = new MapStatus();
        status.level = bundle.getFloat("level", status.level);
        status.rotation = bundle.getInt("rotation");
        status.overlooking = bundle.getInt("overlooking");
        status.centerPtX = bundle.getDouble("centerptx");
        status.centerPtY = bundle.getDouble("centerpty");
        status.centerPtZ = bundle.getDouble("centerptz");
        status.xOffset = bundle.getFloat("xoffset");
        status.yOffset = bundle.getFloat("yoffset");
        status.isBirdEye = bundle.getBoolean("isbirdeye");
        status.streetExt = bundle.getInt("streetext");
        status.streetIndicateAngle = bundle.getInt("streetindicateangle");
        status.roadOffsetX = bundle.getInt("roadoffsetx");
        status.roadOffsetY = bundle.getInt("roadoffsety");
        status.panoId = bundle.getString("panoid");
        return status;
    }
}
