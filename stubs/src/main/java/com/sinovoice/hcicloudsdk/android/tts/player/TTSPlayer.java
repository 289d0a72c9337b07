package com.sinovoice.hcicloudsdk.android.tts.player;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

/**
 * Stand-in for the cloud TTS SDK's player (speech engine and network service). It speaks nothing:
 * each text is reported as played (begin, then end) at once. States: 0 not initialised, 1 idle.
 */
public class TTSPlayer extends TTSCommonPlayer {

    private TTSPlayerListener mListener = null;
    private int mState = 0;

    public void init(String config, TTSPlayerListener listener) {
        mListener = listener;
        mState = 1;
    }

    public void play(String text, String config) {
        if (mListener != null) {
            mListener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
            mListener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
        }
    }

    public int getPlayerState() {
        return mState;
    }

    public boolean canStop() {
        return false;
    }

    public void stop() {
    }

    public void resume() {
    }

    public void release() {
        mListener = null;
        mState = 0;
    }
}
