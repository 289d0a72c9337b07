package com.baidu.navisdk.ui.routeguide;

/**
 * How the guidance page is set up for the current navigation.
 */
public class BNavConfig {

    /** Menu rows: 0 route switch and route plan, 1 set destination and via point. */
    public static int pRGMenuType = 0;
}
