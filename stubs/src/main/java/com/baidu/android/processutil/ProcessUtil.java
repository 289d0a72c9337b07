package com.baidu.android.processutil;

/**
 * Stands in for the native process-listing library: the only process known under the app's uid
 * is this one.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    public static int[] getPidsByUid(int uid) {
        return uid == android.os.Process.myUid() ? new int[] {android.os.Process.myPid()} : new int[0];
    }
}
