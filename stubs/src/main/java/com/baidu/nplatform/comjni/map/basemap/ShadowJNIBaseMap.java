// Stands in for the navigation engine's base map (native side of JNIBaseMap): it keeps the status
// and the shown layers it is given and draws nothing. The level is the status's "level" (3 to 20).
// The other natives keep Robolectric's default.
package com.baidu.nplatform.comjni.map.basemap;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIBaseMap.class, isInAndroidSdk = false)
public class ShadowJNIBaseMap {
    private final Bundle mStatus = new Bundle();
    private final SparseBooleanArray mShownLayers = new SparseBooleanArray();

    @Implementation
    protected boolean SetMapStatus(int mapHandle, Bundle status) {
        mStatus.putAll(status);
        return true;
    }

    @Implementation
    protected boolean GetMapStatus(int mapHandle, Bundle status) {
        status.putAll(mStatus);
        return true;
    }

    @Implementation
    protected float GetZoomLevel(int mapHandle) {
        return mStatus.getInt("level", 18);
    }

    @Implementation
    protected boolean SetLevel(int mapHandle, float level) {
        mStatus.putInt("level", Math.max(3, Math.min(20, (int) level)));
        return true;
    }

    @Implementation
    protected boolean ZoomIn(int mapHandle) {
        return SetLevel(mapHandle, GetZoomLevel(mapHandle) + 1);
    }

    @Implementation
    protected boolean ZoomOut(int mapHandle) {
        return SetLevel(mapHandle, GetZoomLevel(mapHandle) - 1);
    }

    @Implementation
    protected boolean ShowLayer(int mapHandle, int layerType, boolean show) {
        mShownLayers.put(layerType, show);
        return true;
    }

    @Implementation
    protected boolean LayerIsShow(int mapHandle, int layerId) {
        return mShownLayers.get(layerId);
    }

    @Implementation
    protected boolean UpdateLayer(int mapHandle, int layerType) {
        return true;
    }

    @Implementation
    protected boolean UpdataBaseLayers(int mapHandle) {
        return true;
    }
}
