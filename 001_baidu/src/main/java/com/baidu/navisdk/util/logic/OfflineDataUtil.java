package com.baidu.navisdk.util.logic;

import java.util.Locale;

public class OfflineDataUtil {

    /**
     * A byte count as "K" below one megabyte and as "M" with one decimal above, e.g. 1572864 gives
     * "1.5M".
     */
    public static String ByteSizeToString(int size) {
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.ENGLISH, "%.1fM", size / (1024.0 * 1024.0));
    }
}
