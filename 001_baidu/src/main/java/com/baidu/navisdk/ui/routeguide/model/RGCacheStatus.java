/*
 * Static fields that other code reads and writes directly to share volume, map, layer, timer,
 * pick-point and screen values.
 */
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {
	public static int sCurrentVolume = 0;
	public static int sBeforeNaviVolume = 0;
	public static int sMapScaleLevelByUser = 18;
	
	public static int sLayerMode = 3;
	public static boolean sDayNightTimerStart = false;
	public static int sPickPointType = -1;
	
	public static int sWidth;
	public static int sHeight;
	public static int sOrientation;
}
