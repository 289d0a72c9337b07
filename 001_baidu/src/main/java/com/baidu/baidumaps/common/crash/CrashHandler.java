package com.baidu.baidumaps.common.crash;

import com.baidu.baidumaps.common.crashreport.CrashReporter;

/**
 * The process's uncaught exception handler: reports the crash, then hands it on to the handler that
 * was installed before (the system one), which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashReporter.reportCrash(ex);
        } catch (Throwable t) {
            // the report must not hide the crash itself
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
