/*
 * Holds a parent index, a child index and a focus flag, all set once by the constructor and never
 * changed.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 跳转地图时的事件定义
 * 
 */
public class GotoMapEvent {
    public final int fatherIndex;
    public final int childIndex;
    public final boolean isPoiChildFocus;

    public GotoMapEvent(int fatherIndex, int childIndex, boolean isPoiChildFocus) {
        this.fatherIndex = fatherIndex;
        this.childIndex = childIndex;
        this.isPoiChildFocus = isPoiChildFocus;
    }
}
