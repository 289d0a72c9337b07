package com.baidu.platform.comapi.statistics;

/**
 * 统计日志：与 StatisticsManager 共用参数与日志
 */
public class StatisticsLogger {

    private static final StatisticsLogger INSTANCE = new StatisticsLogger();

    public static StatisticsLogger getInstance() {
        return INSTANCE;
    }

    public void addArg(String key, String value) {
        StatisticsManager.getInstance().addArg(key, value);
    }

    public void addArg(String key, int value) {
        StatisticsManager.getInstance().addArg(key, value);
    }

    public void addLog(String action) {
        StatisticsManager.getInstance().addLog(action);
    }

    /** 两个参数的形式记下一个参数 */
    public void addLog(String key, String value) {
        addArg(key, value);
    }
}
