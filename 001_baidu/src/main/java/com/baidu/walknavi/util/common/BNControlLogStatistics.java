package com.baidu.walknavi.util.common;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * The control log of walk navigation, kept in the application's control log.
 */
public class BNControlLogStatistics {
    private static final BNControlLogStatistics sInstance = new BNControlLogStatistics();

    public static BNControlLogStatistics getInstance() {
        return sInstance;
    }

    public void addLog(String action) {
        ControlLogStatistics.getInstance().addLog(action);
    }
}
