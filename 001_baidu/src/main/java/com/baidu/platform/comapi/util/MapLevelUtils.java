package com.baidu.platform.comapi.util;

/**
 * 地图级别：有效范围为 3 到 20 级（与 MapController 的级别范围相同）
 */
public class MapLevelUtils {

    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 20;

    public static boolean isValidLevel(int level) {
        return level >= MIN_LEVEL && level <= MAX_LEVEL;
    }

    public static boolean isLevelInRange(int level) {
        return isValidLevel(level);
    }
}
