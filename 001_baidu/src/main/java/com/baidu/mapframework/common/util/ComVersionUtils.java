package com.baidu.mapframework.common.util;

import android.text.TextUtils;

/**
 * 组件版本号比较，版本号为以 "." 分隔的数字，如 "1.10.2"
 */
public class ComVersionUtils {

    /**
     * @return 远端版本高于本地版本时为 true；本地没有版本时只要远端有就为 true
     */
    public static boolean needUpdate(String localVersion, String remoteVersion) {
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(localVersion)) {
            return true;
        }
        String[] local = localVersion.split("\\.");
        String[] remote = remoteVersion.split("\\.");
        for (int i = 0; i < Math.max(local.length, remote.length); i++) {
            int l = i < local.length ? parse(local[i]) : 0;
            int r = i < remote.length ? parse(remote[i]) : 0;
            if (l != r) {
                return r > l;
            }
        }
        return false;
    }

    /** 不是数字的段按 0 算 */
    private static int parse(String segment) {
        try {
            return Integer.parseInt(segment.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
