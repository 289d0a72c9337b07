package com.sinovoice.ejttsplayer;

import com.sinovoice.ejtts.LongInt;

/**
 * Stand-in for the offline TTS SDK's player (native speech engine). It speaks nothing: every text
 * is reported as played at once (0), and the player is always idle (status 1).
 */
public class TTSPlayer {

    private static final int STATUS_IDLE = 1;

    /**
     * The speech synthesizer behind the player.
     */
    public static class Synthesizer {
        public int getStatus() {
            return STATUS_IDLE;
        }
    }

    private final Synthesizer mSynthesizer = new Synthesizer();

    public int init(String cnLibPath, String enLibPath, String voicePath, LongInt handle) {
        handle.nValue = 1;
        return 0;
    }

    public int setParam(int param, long value, long handle) {
        return 0;
    }

    public int setPlayMode(int mode) {
        return 0;
    }

    public int getStatus(LongInt status, long handle) {
        status.nValue = STATUS_IDLE;
        return 0;
    }

    public int play(String text, Object callback, long handle) {
        return 0;
    }

    public Synthesizer getSynthesizer() {
        return mSynthesizer;
    }

    public int resume(long handle) {
        return 0;
    }

    public int stop(int mode, long handle) {
        return 0;
    }

    public int end(long handle) {
        return 0;
    }

    public void changeTTSPlayerVolume(boolean open) {
    }
}
