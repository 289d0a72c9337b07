package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view of the navigation map, drawn by the navigation engine's base map.
 */
public class MapGLSurfaceView extends GLSurfaceView {

    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
