/*
 * Holds a geographic rectangle as its south-west and north-east GeoPoints, plus the same corners
 * as integer longitude/latitude pairs in E6 form.
 */
package com.baidu.components.monitor.page.drawfence;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class Bounds implements Serializable {
	//左下角点（西南）
    public GeoPoint lowerLeft;
    
    //右上角点（东北）
    public GeoPoint upperRight;
    
    //经纬度,E6
    public Point lowerLeftE6;
    
    public Point upperRightE6;
    
    /**
     * Both E6 points are allocated here so callers such as FenceState.toBounds can assign their x
     * and y directly.
     */
    public Bounds() {
    	super();
    	if (lowerLeftE6 == null) lowerLeftE6 = new Point();
    	if (upperRightE6 == null) upperRightE6 = new Point();
    }
}
