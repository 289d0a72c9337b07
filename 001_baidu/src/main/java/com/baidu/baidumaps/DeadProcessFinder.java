/*
 * Finds process ids that run under this app's uid but are missing from the framework's list of
 * live processes. getKilledPids gathers both lists and keeps each uid pid that containsPid cannot
 * find among the alive ones.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;

public class DeadProcessFinder {

    /**
     * Returns an empty array when either list is null or empty, and null if one of the lookups
     * throws, because the exception is swallowed before pids is assigned. Example: uid pids {10,
     * 11, 12} with alive pids {10, 12} gives {11}.
     */
    public static int[] getKilledPids() {
        int[] pids = null;

        try {
            int uid = android.os.Process.myUid();
            int[] aliveProcesses = ProcessUtil.getPids(MapSdk.getContext());
            int[] pidsUsingUid = com.baidu.android.processutil.ProcessUtil.getPidsByUid(uid);

            ArrayList<Integer> killedProcesses = new ArrayList<Integer>();

            // Processes running under our uid that are no longer known as alive
            if (aliveProcesses != null && aliveProcesses.length > 0 && pidsUsingUid != null
                    && pidsUsingUid.length > 0) {
                for (int x : pidsUsingUid) {
                    if (!containsPid(aliveProcesses, x)) {
                        killedProcesses.add(x);
                    }
                }
            }

            int listSize = killedProcesses.size();

            pids = new int[killedProcesses.size()];

            for (int i = 0; i < listSize; ++i) {
                pids[i] = killedProcesses.get(i);
            }
        } catch (Exception e) {

        }

        return pids;
    }

    /**
     * Linear scan; a null or empty array never contains anything.
     */
    private static boolean containsPid(int[] pids, int aPid) {
        if ((pids == null) || (pids.length == 0)) {
            return false;
        }

        for (int x : pids) {
            if (x == aPid) {
                return true;
            }
        }

        return false;
    }

}
