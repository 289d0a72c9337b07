package com.baidu.walknavi.util.common;

/**
 * When the route was last planned, and whether that plan is still fresh.
 */
public class RoutePlanTimeUtil {
    private static final RoutePlanTimeUtil sInstance = new RoutePlanTimeUtil();

    private long mRoutePlanTime;
    private boolean mRoutePlanTimeValid;

    public static RoutePlanTimeUtil getInstance() {
        return sInstance;
    }

    public void resetToCurrentTime() {
        mRoutePlanTime = System.currentTimeMillis();
    }

    public void setRoutePlanTimeValid(boolean valid) {
        mRoutePlanTimeValid = valid;
    }
}
