/*
 * One-shot migration through a static method with no shared state. Each legacy key found with a
 * non-default value is reset to its default before the new config is written. A second call
 * therefore finds only defaults and changes nothing.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.MapSdk;

/**
 * 将旧的 "map_pref" 配置文件中的地图视图设置项迁移到 MapViewConfig / GlobalConfig。
 */
public final class MapPrefsMigrator {

    /**
     * 读取并应用旧版 "map_pref" 配置中的字段。
     * <p>
     * 行为：
     * <ul>
     *   <li>交通图开关仅当为 true 时生效，生效后清除旧值。</li>
     *   <li>收藏图层开关仅当为 false 时关闭（默认开启），关闭后清除旧值。</li>
     *   <li>中心点 X/Y 非 0 时应用并清除旧值。</li>
     *   <li>旋转 / 俯仰（默认 -1）应用后清除旧值。</li>
     *   <li>地图层级（默认 14）应用后清除旧值。</li>
     *   <li>读取 / 写入期间的任何异常都会被忽略。</li>
     * </ul>
     */
    public static void applyLegacyPrefs() {
        // Any exception stops the remaining steps, and keys already reset stay reset.
        try {
            Preferences pref = Preferences.build(
                    MapSdk.getContext(), "map_pref");

            // 交通图（默认 false）
            if (pref.getBoolean("trafficopen", false)) {
                // Resetting to the default makes the key look untouched on the next run, so the
                // value is not migrated twice.
                pref.putBoolean("trafficopen", false);
                MapViewConfig.getInstance().setTraffic(true);
            }

            // 收藏图层（默认 true）
            if (!pref.getBoolean("favopen", true)) {
                pref.putBoolean("favopen", true);
                GlobalConfig.getInstance().setFavouriteLayerOnOff(false);
            }

            // Zero marks an unset center coordinate, so a stored center lying exactly at 0 is
            // never migrated.
            int storedValue = pref.getInt("x", 0);
            if (storedValue != 0) {
                pref.putInt("x", 0);
                MapViewConfig.getInstance().setCenterPtX(storedValue);
            }

            storedValue = pref.getInt("y", 0);
            if (storedValue != 0) {
                pref.putInt("y", 0);
                MapViewConfig.getInstance().setCenterPtY(storedValue);
            }

            // -1 is the marker for rotation and overlook. For example, a stored rotation of 90 is
            // applied and the key becomes -1.
            storedValue = pref.getInt("rotation", -1);
            if (storedValue != -1) {
                pref.putInt("rotation", -1);
                MapViewConfig.getInstance().setRotation(storedValue);
            }

            storedValue = pref.getInt("overlook", -1);
            if (storedValue != -1) {
                pref.putInt("overlook", -1);
                MapViewConfig.getInstance().setOverlook(storedValue);
            }

            // 14 is both the default and the marker, so a legacy level of exactly 14 is not
            // copied. A level of 17 is copied and the key is reset to 14.
            storedValue = pref.getInt("level", 14);
            if (storedValue != 14) {
                pref.putInt("level", 14);
                MapViewConfig.getInstance().setLevel(storedValue);
            }
        } catch (Exception e) {
            // 静默忽略
        }
    }
}
