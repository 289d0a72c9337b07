package com.baidu.platform.comapi.logstatistics;

public class LogStatistics {
    private static final LogStatistics INSTANCE = new LogStatistics();

    public static LogStatistics getInstance() {
        return INSTANCE;
    }

}
