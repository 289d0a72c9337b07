/*
 * Records per-component timing spans under string tags, as a process-wide singleton. addStartTime
 * stores a start time for a comId and tag pair. A later addEndTime with the same pair computes the
 * elapsed time, passes it to reportSpan, and drops the item. Items are kept in a map from comId to
 * a list of PerfItem, and every report shares one static JSON object.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import com.baidu.platform.comapi.statistics.StatsReporter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性能测试统计类
 * 调用StartTime与EndTime必须成对出现，日志输出将输出差值时间 
 */
public class ComPerformanceMonitor {
    public static final String TAG_PLATFORM = "ComPlatform";
    public static final String TAG_PRELOAD = "ComPreload";
    /**
     * Maps a comId to its pending timing items. Each list holds one PerfItem per tag, unless items
     * are added from more than one thread.
     */
    private ConcurrentHashMap<String, ArrayList<PerfItem>> perfItems;
    /**
     * Static and reused for every report. resetExtras replaces it after each send, so fields from
     * one report do not carry into the next.
     */
    private static JSONObject extras = null;
    /**
     * reportSpan sends nothing while this is null.
     */
    private StatsReporter statsReporter = null;
    private static final boolean DEBUG = false;

    private ComPerformanceMonitor() {
        if (perfItems == null) {
            perfItems = new ConcurrentHashMap<String, ArrayList<PerfItem>>();
        }
        if (extras == null) {
            extras = new JSONObject();
        }
    }

    private static final class InstanceHolder {
        static final ComPerformanceMonitor instance = new ComPerformanceMonitor();
    }

    public static ComPerformanceMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void addStartTime(String comId, String itemTag, long startTm) {
        // The first start time for a comId creates a one-item list and returns at once.
        ArrayList<PerfItem> itemsList = perfItems.get(comId);
        if (null == itemsList) {
            itemsList = new ArrayList<PerfItem>(1);
            PerfItem item = new PerfItem(itemTag);
            item.startTime = startTm;
            itemsList.add(item);
            perfItems.put(comId, itemsList);
            return;
        }

        ArrayList<PerfItem> perfCopy = new ArrayList<PerfItem>(itemsList);
        PerfItem recItem = null;
        // Does not stop at the first match, so every item with this tag gets the new start time.
        // The copy is only iterated; the PerfItem objects changed are the stored ones.
        for (PerfItem item : perfCopy) {
            if (null == item || TextUtils.isEmpty(item.tag)) {
                continue;
            }
            if (item.tag.equals(itemTag)) {
                item.startTime = startTm;
                recItem = item;
            }
        }

        if (null == recItem) {
            recItem = new PerfItem(itemTag);
            recItem.startTime = startTm;
            itemsList.add(recItem);
            perfItems.put(comId, itemsList);
        }
    }

    public void addEndTime(String comId, String itemTag, long endTm) {
        // Does nothing if no start was recorded for this comId.
        ArrayList<PerfItem> storedItems = perfItems.get(comId);
        if (null == storedItems) {
            return;
        }
        ArrayList<PerfItem> itemsList = new ArrayList<PerfItem>(storedItems);
        if (itemsList.size() <= 0) {
            return;
        }

        PerfItem delItem = null;
        for (PerfItem item : itemsList) {
            if (null == item || TextUtils.isEmpty(item.tag)) {
                continue;
            }
            if (!item.tag.equals(itemTag)) {
                continue;
            }
            // A start time of 0 means unset. Such items are skipped, so only the first tagged item
            // with a real start is reported.
            if (0 == item.startTime) { // 没有起始时间不上报
                continue;
            }
            // The span is end minus start, for example 1250 - 1000 = 250. It is reported under
            // this tag.
            reportSpan(comId, itemTag, endTm - item.startTime);

            delItem = item;
            break;
        }
        if (null != delItem) {
            // The item is removed from a copy, and the copy then replaces the stored list for the
            // comId.
            itemsList.remove(delItem);
            perfItems.put(comId, itemsList);
        }
    }

    private void reportSpan(String comId, String itemTag, long spanTm) {
        if (null != statsReporter) {
            String tmValue = String.valueOf(spanTm);
            try {
                // The span is stored as a string in "tm" and the component id in "comid". Both are
                // then sent as the JSON text of the log entry.
                extras.put("tm", tmValue);
                extras.put("comid", comId);
                statsReporter.addLog(2100, 1, itemTag, extras.toString());
            } catch (JSONException e) {
            }

            resetExtras();
        }

    }

    private void resetExtras() {
        extras = null;
        extras = new JSONObject();
    }

    static class PerfItem {
        /**
         * Zero marks an item that has not been started. addEndTime will not report it.
         */
        public long startTime = 0;
        public String tag;

        public PerfItem(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Tag strings to pass as itemTag to addStartTime and addEndTime.
     */
    public static class PerfTags {

        public static final String PRELOAD = "ComPreload";
        public static final String PRELOAD_RES = "ComPreloadRes";
        public static final String PREPARE_DISPATCH = "ComPrePareDispatch";
        public static final String LAUNCH_CREATE_ACTIVITY = "ComLaunchCreateActivity";
        public static final String LAUNCH_CREATE_RES  = "ComLaunchCreateRes";
        public static final String INSTALL = "ComInstall";
        public static final String LOAD = "ComLoad";
    }
}
