package com.baidu.navisdk.comapi.tts;

import com.baidu.walknavi.comapi.tts.IBNTTSPlayerListener;

/**
 * Where the navigation engine's speech goes: to the listener the app set last. Without one nothing
 * is spoken.
 */
public class BNavigatorTTSPlayer {

    private static IBNTTSPlayerListener sListener = null;

    public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
        sListener = listener;
    }

    /**
     * Called by the engine for each text to speak; returns the player's answer, 0 without one.
     */
    public static int playTTSText(String text, int preempt) {
        return sListener == null ? 0 : sListener.playTTSText(text, preempt);
    }
}
