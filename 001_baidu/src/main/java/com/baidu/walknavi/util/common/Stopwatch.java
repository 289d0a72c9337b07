package com.baidu.walknavi.util.common;

/**
 * Measures how long something takes, for the log.
 */
public class Stopwatch {
    private long mStart;
    private long mStop;

    public void start() {
        mStart = System.currentTimeMillis();
        mStop = 0;
    }

    public void stop() {
        mStop = System.currentTimeMillis();
    }

    /**
     * The time from start to stop, or to now while running.
     */
    @Override
    public String toString() {
        long end = mStop != 0 ? mStop : System.currentTimeMillis();
        return " " + (end - mStart) + "ms";
    }
}
