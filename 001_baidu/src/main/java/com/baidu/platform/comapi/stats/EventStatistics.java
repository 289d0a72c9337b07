package com.baidu.platform.comapi.stats;

public class EventStatistics {
    private static final EventStatistics INSTANCE = new EventStatistics();

    public static EventStatistics getInstance() {
        return INSTANCE;
    }

}
