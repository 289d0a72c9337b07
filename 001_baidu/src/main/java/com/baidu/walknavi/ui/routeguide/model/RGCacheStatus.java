package com.baidu.walknavi.ui.routeguide.model;

/**
 * Process-wide static values shared by the guidance UI. They persist until overwritten.
 */
public class RGCacheStatus {

    /**
     * cache for current volume 
     */
    public static int sCurrentVolume = 0;	
    
    /**
     * cache for volume before navi 
     */
    public static int sBeforeNaviVolume = 0;
    
    
    public static int sMapScaleLevelByUser = 19;    	// 缓存用户操作的比例尺
    public static int sLayerMode = 1;
    
    /**
     * 设备值：方向 当前
     */
    public static int sOrientation;
    
    /**
     * 设备值：屏幕分辨率
     */
    public static int sWidth;
    public static int sHeight;
    
    
    /**
     * 拾取点的类型
     */
    public static int sPickPointType = -1;
}
