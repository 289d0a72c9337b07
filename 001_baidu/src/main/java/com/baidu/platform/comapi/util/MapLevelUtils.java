package com.baidu.platform.comapi.util;

/**
 * 地图级别：有效范围为 3 到 21 级
 */
public class MapLevelUtils {

    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 21;

    public static boolean isLevelInRange(int level) {
        return level >= MIN_LEVEL && level <= MAX_LEVEL;
    }
}
