/*
 * Compile-time switches for debug, SDK, map, library-project and track-guide modes; being static
 * final constants, the compiler can drop branches that test them.
 */
package com.baidu.navisdk.debug;

public class NavSDKDebug {

    /**
     * 调试信息开关，仅供调试
     */
    public static final boolean sDeveloperMode = false;
    
    //SDK模式
    public static final boolean sSDKMode = false;

    //Baidu Map模式
    public static final boolean sSDKForBaiduMap = true;

    //Library Project调试模式
    public static final boolean sLibraryProjectDebug = true;

    //轨迹诱导模式
    public static final boolean sTrackGuideMode =  false;

}
