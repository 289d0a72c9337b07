/*
 * Collects the string keys under which walking-navigation settings and flags are stored, such as
 * voice, vibration, satellite view, track recording and the disclaimer. Key is an inner class, but
 * its constants are compile-time strings reached as SettingParams.Key.X.
 */
package com.baidu.walknavi.comapi.setting;

public class SettingParams {
    public class Key {
        public static final String WALKNAVI_VOICE_ON_OFF = "WALKNAVI_VOICE_ON_OFF"; // 设置页面语音出来开关选择值key
        public static final String WALKNAVI_SHAKE_ON_OFF = "WALKNAVI_SHAKE_ON_OFF"; // 设置页面震动开关选择值key
        public static final String WALKNAVI_SATELLITE_ON_OFF = "WALKNAVI_SATELLITE_ON_OFF"; // 设置界面卫星开关选择值key
        public static final String WALK_NAVI_TRACK_RECORD = "WALK_NAVI_TRACK_RECORD"; // 导航过程航迹记录值
        /**
         * The stored string drops the WALK_ prefix of the constant name, so readers of this
         * setting match on the value, not the name.
         */
        public static final String WALK_PREF_NAVI_COMPASS_OFF = "PREF_NAVI_COMPASS_OFF"; // 导航界面点罗盘的状态
        public static final String WALK_PREF_NAVI_FIRST_USE = "PREF_NAVI_FIRST_USE"; // 第一次打开导航
        public static final String WALK_NAVI_REAL_HISTORY_ITS = "WALK_NAVI_REAL_HISTORY_ITS"; // 实时路况开关状态key
        public static final String WALK_NAVI_RP_NET_MODE = "WALK_NAVI_RP_NET_MODE"; // 网络文件回传模式
        public static final String WALK_NAVI_SHOW_DISCLAIMER = "WALK_NAVI_SHOW_DISCLAIMER"; // 进入导航界面是否展示Disclaimer
    }
}
