/*
 * Records a crash or a caught exception in the statistics system. Each public entry point first
 * stages shared arguments through collectCrashInfo: the outer throwable's text, the innermost
 * cause's stack, the task dump, the network type and, when it is valid, the location. It then adds
 * a record whose type tells the two apart. Exceptions also get an "exception_type" of "error".
 */
package com.baidu.baidumaps.common.crashreport;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class CrashReporter {
    public static void reportCrash(Throwable t) {
        collectCrashInfo(t);
        StatisticsManager.getInstance().addRecord("crashlog"); // 上报类型
    }

    public static void reportException(Throwable t) {
        collectCrashInfo(t);
        StatisticsManager.getInstance().addArg("exception_type", "error");
        StatisticsManager.getInstance().addRecord("exceptionlog");
    }

    /**
     * Stages the arguments that both report types share; it adds no record of its own.
     */
    private static void collectCrashInfo(Throwable t){
        Throwable mt = t;
        Throwable cause = t;
        // 找到cause的最内层
        while (true) {
            cause = mt.getCause();
            if (cause != null) {
                mt = cause;
            } else {
                break;
            }
        }
        StackTraceElement[] ste = mt.getStackTrace();
        StringBuffer sb = new StringBuffer();
        for (StackTraceElement item : ste) {
            // Each frame is written as "at frame<br>", so the detail reads as HTML line breaks
            // rather than newlines.
            sb.append("at ").append(item.toString()).append("<br>");
        }
        StatisticsManager.getInstance().addArg("reason", t.toString());
        StatisticsManager.getInstance().addArg("detail", sb.toString());
        String taskList = TaskManagerFactory.getTaskManager().dump();
        StatisticsManager
                .getInstance()
                .addArg(
                        "pages",
                        ""+ taskList);
        StatisticsManager.getInstance().addArg("net",
                SysOSAPIv2.getInstance().getNetType());
        // Coordinates are only sent when the location is valid, and they are cast to int, which
        // drops the fraction, so 116.4 becomes 116.
        if (LocationManager.getInstance().isLocationValid()) {
            StatisticsManager.getInstance().addArg("locx",
                    (int)LocationManager.getInstance().getCurLocation(null).longitude);
            StatisticsManager.getInstance().addArg("locy",
                    (int)LocationManager.getInstance().getCurLocation(null).latitude);
        }
    }

}
