package com.baidu.walknavi.comapi.vibrate;

/**
 * The vibration reminders of walk navigation, which the user can pause from the menu.
 */
public class VibrateHelper {
    private static boolean sPaused;

    public static void pauseVibration() {
        sPaused = true;
    }

    public static void resumeVibration() {
        sPaused = false;
    }
}
