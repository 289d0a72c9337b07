package com.baidu.navisdk.ui.download.util;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

/**
 * Readable names of the offline data states, for the log.
 */
public class DownloadUtils {

    public static String uiStatusToStr(int taskStatus) {
        switch (taskStatus) {
        case 1:
            return "idle";
        case 2:
            return "downloading";
        case 3:
            return "waiting";
        case 4:
            return "paused";
        case 6:
            return "net error";
        case 8:
            return "wifi error";
        case 9:
            return "sdcard error";
        case 10:
            return "new version";
        case 11:
            return "waiting update";
        case 12:
            return "updating";
        case 13:
            return "update paused";
        default:
            return "unknown " + taskStatus;
        }
    }

    public static String statusToStr(int status) {
        return status == 2 ? "downloaded" : "undownload";
    }

    public static String item2Str(OfflineDataInfo item) {
        return item.mName + "(" + item.mProvinceId + "):" + uiStatusToStr(item.mTaskStatus) + ","
                + statusToStr(item.mStatus) + "," + item.mProgress + "%";
    }
}
