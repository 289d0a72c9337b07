package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of markers kept on the Java side. The base map reports a tap on a marker by its index
 * and layer; subclasses handle it in onTap.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final List<Item> mItems = new ArrayList<Item>();
    private final Drawable mDefaultMarker;
    private final MapGLSurfaceView mMapView;

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
        mType = 27;
        mDefaultMarker = defaultMarker;
        mMapView = mapView;
    }

    @Override
    public boolean addedToMapView() {
        mLayerID = mMapView.getController().getBaseMap().AddLayer(1, 0, "itemized");
        return mLayerID != 0;
    }

    public void addItem(Item item) {
        mItems.add(item);
    }

    /**
     * Items are kept by reference, so a changed point or marker is already here; refreshing the
     * map view draws it.
     */
    public void updateItem(Item item) {
    }

    public void removeItem(Item item) {
        mItems.remove(item);
    }

    public void removeAll() {
        mItems.clear();
    }

    public int size() {
        return mItems.size();
    }

    /**
     * A tap on the item at index; true when handled.
     */
    public boolean onTap(int index) {
        return false;
    }

    /**
     * A tap on the map at p; true when handled.
     */
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        return false;
    }
}
