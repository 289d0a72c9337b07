package com.baidu.walknavi.util.logic;

/**
 * Distances and times of walk routes.
 */
public class RoutePlanUtil {
    private static final double EARTH_RADIUS = 6378137;

    public enum UnitLangEnum {
        ZH
    }

    /**
     * Appends a distance: under 1000 in whole metres, else in kilometres with one decimal, rounded,
     * e.g. 1560 gives "1.6公里".
     */
    public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
        if (meters < 1000) {
            out.append(meters).append("米");
        } else {
            int hundreds = (meters + 50) / 100;
            out.append(hundreds / 10);
            if (hundreds % 10 != 0) {
                out.append('.').append(hundreds % 10);
            }
            out.append("公里");
        }
    }

    /**
     * A time in seconds as hours and minutes, a started minute counting whole; style 2 leaves out
     * a zero hour part: 3900 gives "1小时5分钟", 300 gives "5分钟".
     */
    public static String formatTime2(int seconds, int style) {
        int minutes = (seconds + 59) / 60;
        StringBuilder text = new StringBuilder();
        if (minutes >= 60 || style != 2) {
            text.append(minutes / 60).append("小时");
        }
        if (minutes % 60 != 0 || minutes < 60) {
            text.append(minutes % 60).append("分钟");
        }
        return text.toString();
    }

    /**
     * The distance in metres on the earth's sphere between two points given in degrees x 1E5.
     */
    public static double geoSphereDistance(int lon1, int lat1, int lon2, int lat2) {
        double radLat1 = Math.toRadians(lat1 / 1e5);
        double radLat2 = Math.toRadians(lat2 / 1e5);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians((lon2 - lon1) / 1e5);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
