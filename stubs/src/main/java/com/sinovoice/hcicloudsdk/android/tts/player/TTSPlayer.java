package com.sinovoice.hcicloudsdk.android.tts.player;

public class TTSPlayer {
}
