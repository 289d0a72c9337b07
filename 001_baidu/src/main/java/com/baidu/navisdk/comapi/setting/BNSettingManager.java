package com.baidu.navisdk.comapi.setting;

import android.content.Context;

import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * The navigation settings the settings page shows. They are stored under the same keys the
 * guidance menu reads, so a change on either side shows on the other.
 */
public class BNSettingManager {

    private static final String KEY_RP_NET_MODE = "NAVI_RP_NET_MODE";
    private static final String KEY_ALWAYS_BRIGHT = "NAVI_ALWAYS_BRIGHT";
    private static final String KEY_DAY_NIGHT_MODE = "NAVI_DAYNIGHT_MODE";
    private static final String KEY_VOICE_MODE = "NAVI_VOICE_MODE";
    private static final String KEY_OVERSPEED_SPEAK = "NAVI_OVERSPEED_SPEAK";
    private static final String KEY_OTHER_CAMERA_SPEAK = "NAVI_OTHER_CAMERA_SPEAK";
    private static final String KEY_STRAIGHT_SPEAK = "NAVI_STRAIGHT_SPEAK";
    private static final String KEY_TRACK_LOCATE_GUIDE = "NAVI_TRACK_LOCATE_GUIDE";

    private static BNSettingManager sInstance;

    private final PreferenceHelper mPreferences;

    private BNSettingManager(Context context) {
        mPreferences = PreferenceHelper.getInstance(context);
    }

    public static synchronized BNSettingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BNSettingManager(context);
        }
        return sInstance;
    }

    /** 0 offline, 1 online. */
    public int getNaviRoutePlanNetMode() {
        return mPreferences.getInt(KEY_RP_NET_MODE, 1);
    }

    public void setNaviRoutePlanNetMode(int netMode) {
        mPreferences.putInt(KEY_RP_NET_MODE, netMode);
    }

    public boolean isNaviAlwaysBright() {
        return mPreferences.getBoolean(KEY_ALWAYS_BRIGHT, true);
    }

    public void setNaviAlwaysBright(boolean alwaysBright) {
        mPreferences.putBoolean(KEY_ALWAYS_BRIGHT, alwaysBright);
    }

    /** 1 automatic, 2 day, 3 night. */
    public int getNaviDayAndNightMode() {
        return mPreferences.getInt(KEY_DAY_NIGHT_MODE, 1);
    }

    public void setNaviDayAndNightMode(int mode) {
        mPreferences.putInt(KEY_DAY_NIGHT_MODE, mode);
    }

    /** 0 detailed, 1 simple, 2 quiet. */
    public int getVoiceMode() {
        return mPreferences.getInt(KEY_VOICE_MODE, 0);
    }

    public void setVoiceMode(int voiceMode) {
        mPreferences.putInt(KEY_VOICE_MODE, voiceMode);
    }

    public boolean isOverSpeedSpeakEnable() {
        return mPreferences.getBoolean(KEY_OVERSPEED_SPEAK, true);
    }

    public void setOverSpeedSpeakEnable(boolean enable) {
        mPreferences.putBoolean(KEY_OVERSPEED_SPEAK, enable);
    }

    public boolean isOtherCameraSpeakEnable() {
        return mPreferences.getBoolean(KEY_OTHER_CAMERA_SPEAK, true);
    }

    public void setOtherCameraSpeakEnable(boolean enable) {
        mPreferences.putBoolean(KEY_OTHER_CAMERA_SPEAK, enable);
    }

    public boolean isStraightSpeakEnable() {
        return mPreferences.getBoolean(KEY_STRAIGHT_SPEAK, true);
    }

    public void setStraightSpeakEnable(boolean enable) {
        mPreferences.putBoolean(KEY_STRAIGHT_SPEAK, enable);
    }

    public boolean isTrackLocateGuide() {
        return mPreferences.getBoolean(KEY_TRACK_LOCATE_GUIDE, false);
    }

    public void setTrackLocateGuide(boolean track) {
        mPreferences.putBoolean(KEY_TRACK_LOCATE_GUIDE, track);
    }
}
