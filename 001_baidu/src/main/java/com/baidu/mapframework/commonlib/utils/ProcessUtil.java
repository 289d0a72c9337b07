package com.baidu.mapframework.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 本程序的进程
 */
public class ProcessUtil {

    /**
     * @return 系统知道的、与本程序同一 uid 的运行中进程号
     */
    public static int[] getPids(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list = runningProcesses(context);
        if (list == null) {
            return new int[0];
        }
        int uid = Process.myUid();
        int count = 0;
        int[] pids = new int[list.size()];
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.uid == uid) {
                pids[count++] = info.pid;
            }
        }
        int[] result = new int[count];
        System.arraycopy(pids, 0, result, 0, count);
        return result;
    }

    /**
     * 主进程的名字就是包名；子进程的名字带 ":" 后缀
     */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> list = runningProcesses(context);
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }
}
