package com.baidu.platform.comapi.statistics;

public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

}
