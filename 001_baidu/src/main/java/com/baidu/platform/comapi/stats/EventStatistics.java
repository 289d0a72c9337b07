package com.baidu.platform.comapi.stats;

import com.baidu.platform.comapi.statistics.StatisticsManager;

/**
 * 事件统计：与 StatisticsManager 共用参数与日志
 */
public class EventStatistics {

    private static final EventStatistics INSTANCE = new EventStatistics();

    public static EventStatistics getInstance() {
        return INSTANCE;
    }

    public void addEvent(String action) {
        StatisticsManager.getInstance().addEvent(action);
    }

    /** 两个参数的形式记下一个参数 */
    public void addEvent(String key, String value) {
        StatisticsManager.getInstance().addEvent(key, value);
    }
}
