package com.baidu.mapframework.common.util;

import android.graphics.Color;

/**
 * 距离、时间和颜色的显示格式
 */
public class StringFormatUtils {

    /**
     * 1000 米以下显示米，否则显示公里并保留一位小数：850 为 "850米"，1500 为 "1.5公里"，
     * 3000 为 "3公里"
     */
    public static String formatDistanceString(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        int tenths = Math.round(meters / 100f);
        return tenths % 10 == 0 ? (tenths / 10) + "公里" : (tenths / 10) + "." + (tenths % 10) + "公里";
    }

    /**
     * 秒数按小时和分钟显示：3900 为 "1小时5分钟"，7200 为 "2小时"，300 为 "5分钟"，不足一分钟为
     * "1分钟"
     */
    public static String formatTimeString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours == 0) {
            return Math.max(minutes, 1) + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    /**
     * 服务端给出的十六进制颜色，可带或不带 "#"，如 "e60012" 或 "#e60012"；读不懂时为黑色
     */
    public static int getRGB(String color) {
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
