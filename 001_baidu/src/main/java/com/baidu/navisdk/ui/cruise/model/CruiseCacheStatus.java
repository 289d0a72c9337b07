package com.baidu.navisdk.ui.cruise.model;

/**
 * Cruise state shared by its views.
 */
public class CruiseCacheStatus {

    /** The map is shown instead of the text view. */
    public static boolean sIfMapMode = false;

    /** Metres to the camera or warning shown. */
    public static int sAssistRemainDist = 0;
}
