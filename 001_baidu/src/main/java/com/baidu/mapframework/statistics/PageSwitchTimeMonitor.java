package com.baidu.mapframework.statistics;

/**
 * Times how long a page takes to show, from a start tick to an end tick.
 */
public interface PageSwitchTimeMonitor {

    /**
     * Returns whether the page already had a start, which is then replaced.
     */
    boolean addStartTime(String page, long tick);

    /**
     * Ends the page's span and reports it; returns whether it was reported.
     */
    boolean addEndTime(String page, long tick);

    /**
     * The page's span, or -1 when it has none.
     */
    float getAverageDuration(String page);
}
