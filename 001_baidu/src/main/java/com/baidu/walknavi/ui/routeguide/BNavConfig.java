package com.baidu.walknavi.ui.routeguide;

/**
 * The parameters that the guidance page was opened with (see BNavigator.parseConfigParams).
 */
public class BNavConfig {
    public static int pRGViewMode;
    public static int pRGCalcDone;
    public static int pRGStartX;
    public static int pRGStartY;
    public static int pRGEndX;
    public static int pRGEndY;
    public static int pRGCalcRouteMode;
    /**
     * 1 real GPS, 2 route demo, 3 manual demo.
     */
    public static int pRGLocateMode;
    public static int pRGMenuType;
    public static boolean pRGNetRefreshEnable;

    public static void clear() {
        pRGViewMode = 0;
        pRGCalcDone = 0;
        pRGStartX = 0;
        pRGStartY = 0;
        pRGEndX = 0;
        pRGEndY = 0;
        pRGCalcRouteMode = 0;
        pRGLocateMode = 0;
        pRGMenuType = 0;
        pRGNetRefreshEnable = false;
    }
}
