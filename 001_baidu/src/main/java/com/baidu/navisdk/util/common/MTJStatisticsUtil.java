package com.baidu.navisdk.util.common;

/**
 * Times kept for the statistics of the AR guidance view.
 */
public class MTJStatisticsUtil {

    /** When the AR view was last entered, in milliseconds. */
    public static long mARStartTime = 0;
}
