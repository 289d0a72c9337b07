/*
 * Routes errors to CrashReporter, each wrapped in a ComException built from the message, the
 * cause, or both. Debug logging is a no-op.
 */
package com.baidu.mapframework.component.comcore.util;

import com.baidu.baidumaps.common.crashreport.CrashReporter;
import com.baidu.mapframework.component.comcore.exception.ComException;

/**
 *
 * 日志输出的统一工具类
 *
 */
public class ComLog {
    public static final String TAG = "ComPlatform";

    public static final boolean DEBUG = false;

    /**
     * The body is empty, so debug messages are discarded whatever DEBUG holds.
     */
    public static void logDebug(String logStr) {
    }

    public static void logError(final String detailMessage) {
        // Errors are not printed locally; the only output is the exception sent to CrashReporter.
        ComException exeception = new ComException(detailMessage);
        CrashReporter.reportException(exeception);
    }

    public static void logError(final String detailMessage, final Throwable throwable) {
        ComException exeception = new ComException(detailMessage, throwable);
        CrashReporter.reportException(exeception);
    }

    public static void logError(final Throwable throwable) {
        ComException exeception = new ComException(throwable);
        CrashReporter.reportException(exeception);
    }

}
