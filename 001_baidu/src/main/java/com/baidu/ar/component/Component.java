package com.baidu.ar.component;

import com.baidu.ar.scene.Marker;

/**
 * A part of a marker that changes with time.
 */
public interface Component {
    void update(float dt, Marker parent);
}
