package com.baidu.platform.comapi.logstatistics;

import android.os.Bundle;

import com.baidu.platform.comjni.base.logstatistics.LogStatisticsWrapper;

/**
 * 日志统计：把统计日志交给日志引擎写入日志目录
 */
public class LogStatistics {

    private static LogStatistics instance;

    private final LogStatisticsWrapper wrapper = new LogStatisticsWrapper();
    private boolean ready;

    public static synchronized LogStatistics getInstance() {
        if (instance == null) {
            instance = new LogStatistics();
        }
        return instance;
    }

    /** 在日志目录上打开日志，公共参数放在 ext 里 */
    public boolean init(String dirPath, Bundle ext) {
        ready = wrapper.init(dirPath, ext) != 0;
        return ready;
    }

    /** 日志未打开时不写，返回 false */
    public boolean addLog(int type, int level, String netType, String action, String content) {
        return ready && wrapper.addLog(type, level, netType, action, content);
    }

    public void release() {
        if (ready) {
            wrapper.release();
            ready = false;
        }
    }
}
