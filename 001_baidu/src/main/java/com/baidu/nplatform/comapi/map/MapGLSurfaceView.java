package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view of the navigation map, standing in for the navigation engine's renderer: it draws
 * nothing and neither pans nor zooms under a finger (BNMapController moves the map).
 */
public class MapGLSurfaceView extends GLSurfaceView {

    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
