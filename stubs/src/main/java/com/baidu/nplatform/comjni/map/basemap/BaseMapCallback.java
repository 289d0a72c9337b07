// Stands in for the navigation engine's base-map callback (native side): it keeps the layer-data
// interface it is given for each map.
package com.baidu.nplatform.comjni.map.basemap;

import android.util.SparseArray;

public class BaseMapCallback {
    private final SparseArray<MapLayerDataInterface> mCallbacks = new SparseArray<MapLayerDataInterface>();

    public boolean SetMapCallback(int mapHandle, MapLayerDataInterface callback) {
        mCallbacks.put(mapHandle, callback);
        return true;
    }
}
