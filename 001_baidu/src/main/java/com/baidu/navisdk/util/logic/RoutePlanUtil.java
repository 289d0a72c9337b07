package com.baidu.navisdk.util.logic;

/**
 * Distance and time texts of route plans and guidance.
 */
public class RoutePlanUtil {

    public enum UnitLangEnum {
        ZH, EN
    }

    /**
     * Appends a distance in metres: below 1000 as whole metres, from 1000 on as kilometres with one
     * decimal, rounded, e.g. 1560 gives "1.6公里" (or "1.6km").
     */
    public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
        boolean zh = lang == UnitLangEnum.ZH;
        if (meters < 1000) {
            out.append(meters).append(zh ? "米" : "m");
        } else {
            int km10 = (meters + 50) / 100;
            out.append(km10 / 10);
            if (km10 % 10 != 0) {
                out.append('.').append(km10 % 10);
            }
            out.append(zh ? "公里" : "km");
        }
    }

    /**
     * A time in seconds as hours and minutes; style 2 leaves out a zero hour part, e.g. 3900 gives
     * "1小时5分钟" and 300 gives "5分钟". Under a minute counts as one minute.
     */
    public static String formatTime2(int seconds, int style) {
        int minutes = (seconds + 59) / 60;
        int hours = minutes / 60;
        minutes %= 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0 || style != 2) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0 || hours == 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }
}
