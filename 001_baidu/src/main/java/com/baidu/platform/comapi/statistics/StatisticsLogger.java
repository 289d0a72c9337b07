package com.baidu.platform.comapi.statistics;

public class StatisticsLogger {
    private static final StatisticsLogger INSTANCE = new StatisticsLogger();

    public static StatisticsLogger getInstance() {
        return INSTANCE;
    }

}
