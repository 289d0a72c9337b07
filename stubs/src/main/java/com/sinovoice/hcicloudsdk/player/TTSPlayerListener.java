package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {
}
