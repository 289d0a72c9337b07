package com.sinovoice.hcicloudsdk.player;

/**
 * Stand-in for the cloud TTS SDK's player base: its events.
 */
public class TTSCommonPlayer {

    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN, PLAYER_EVENT_END
    }
}
