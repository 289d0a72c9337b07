// Stands in for the walk engine's base map (a native renderer). It keeps the level and the shown
// layers it is given and draws nothing.
package com.baidu.wnplatform.comjni.map.basemap;

import android.util.SparseBooleanArray;

public class AppBaseMap {
    private float mLevel = 18;
    private final SparseBooleanArray mShownLayers = new SparseBooleanArray();

    public float getZoomLevel() {
        return mLevel;
    }

    public boolean setLevel(float level) {
        mLevel = level;
        return true;
    }

    public boolean showLayer(int layerType, boolean show) {
        mShownLayers.put(layerType, show);
        return true;
    }

    public boolean updateLayer(int layerType) {
        return true;
    }

    public boolean UpdataBaseLayers() {
        return true;
    }

    public boolean clearLayer(int layerType) {
        return true;
    }

    public void dragMap(int sx, int sy, int dx, int dy, long dragSpeed, long animationTime) {
    }

    public void showSatelliteMap(boolean setting, boolean showSatellite) {
    }
}
