package com.sinovoice.hcicloudsdk.player;

/**
 * Stand-in for the cloud TTS SDK's player listener.
 */
public interface TTSPlayerListener {

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);

    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorNo);
}
