/*
 * Callback that receives the map view together with the text event of a map click.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

interface MapClickCallback {
    void onMapClick(MapGLSurfaceView view, TextEvent event);
}
