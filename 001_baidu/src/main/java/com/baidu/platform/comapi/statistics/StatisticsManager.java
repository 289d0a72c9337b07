package com.baidu.platform.comapi.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为统计。addArg/addParam 先记下参数，随后记录的一条动作日志带上这些参数并清空它们。
 * 各记录方法（addLog、onEvent、logEvent、recordEvent 等）都记一条动作日志。
 */
public class StatisticsManager {

    /** 用户行为日志的类型 */
    public static final int TYPE_USER_EVENT = 1000;

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private JSONObject args = new JSONObject();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addArg(String key, String value) {
        try {
            args.put(key, value);
        } catch (JSONException e) {
            // key 为 null 时不记
        }
    }

    public void addArg(String key, int value) {
        addArg(key, Integer.toString(value));
    }

    public void addParam(String key, String value) {
        addArg(key, value);
    }

    public void addParam(String key, int value) {
        addArg(key, value);
    }

    /** 记一条动作日志，带上已记下的参数（没有参数时为 null），然后清空参数 */
    public synchronized boolean addLog(String action) {
        String content = args.length() > 0 ? args.toString() : null;
        args = new JSONObject();
        return StatsReporter.getInstance().addLog(TYPE_USER_EVENT, 1, action, content);
    }

    public boolean addEvent(String action) {
        return addLog(action);
    }

    /** 两个参数的形式记下一个参数 */
    public void addEvent(String key, String value) {
        addArg(key, value);
    }

    public void logEvent(String action) {
        addLog(action);
    }

    public void logEvent(String key, String value) {
        addArg(key, value);
    }

    public void onEvent(String action) {
        addLog(action);
    }

    public void recordEvent(String action) {
        addLog(action);
    }

    public void recordClick(String action) {
        addLog(action);
    }

    public void record(String action) {
        addLog(action);
    }

    public void addRecord(String action) {
        addLog(action);
    }

    public void addEventLog(String action) {
        addLog(action);
    }

    public void addOnlineLog(String action) {
        addLog(action);
    }

    public void increaseCount(String action) {
        addLog(action);
    }
}
