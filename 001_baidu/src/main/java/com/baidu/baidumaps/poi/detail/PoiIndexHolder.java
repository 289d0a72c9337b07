/*
 * Mutable holder for a single int index that starts at 0.
 */
package com.baidu.baidumaps.poi.detail;

public class PoiIndexHolder {
    public int index;
}
