package com.baidu.platform.comapi.statistics;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.logstatistics.LogStatistics;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * 统计上报：一条日志带上当前网络模式交给 LogStatistics
 */
public class StatsReporter {

    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    /** content 为 JSON 参数文本，可为 null */
    public boolean addLog(int type, int level, String action, String content) {
        String netType = MapSdk.getContext() != null ? NetworkUtil.getCurrentNetMode(MapSdk.getContext())
                : NetworkUtil.NET_MODE_NONE;
        return LogStatistics.getInstance().addLog(type, level, netType, action, content);
    }
}
