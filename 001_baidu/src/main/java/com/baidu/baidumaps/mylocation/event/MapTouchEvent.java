package com.baidu.baidumaps.mylocation.event;

import android.view.MotionEvent;

/**
 * Posted by the location bar when the map is scrolled; carries the touch that started it.
 */
public class MapTouchEvent {
    public MotionEvent motionEvent;

    public MapTouchEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
