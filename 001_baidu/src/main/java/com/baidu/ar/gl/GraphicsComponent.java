package com.baidu.ar.gl;

import com.baidu.ar.component.Component;
import com.baidu.ar.scene.GLDrawable;
import com.baidu.ar.scene.Marker;

/**
 * The part of a marker that draws it, in world coordinates.
 */
public abstract class GraphicsComponent implements Component, GLDrawable {
    protected Marker parent;

    public void setParent(Marker marker) {
        parent = marker;
    }

    @Override
    public void update(float dt, Marker marker) {
    }
}
