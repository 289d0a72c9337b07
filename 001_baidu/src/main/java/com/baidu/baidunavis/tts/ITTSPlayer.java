package com.baidu.baidunavis.tts;

/**
 * A voice that speaks navigation texts.
 */
public interface ITTSPlayer {

    /**
     * 0 when the player is ready.
     */
    int init();

    int getState();

    int playText(String text, boolean preempt);

    void stop();

    void release();

    void changeTTSPlayerVolume(boolean openTTS);

    void setPlayModeAsync();

    void setPlayModeSync();
}
