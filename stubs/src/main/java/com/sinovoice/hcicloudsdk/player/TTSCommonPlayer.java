package com.sinovoice.hcicloudsdk.player;

public class TTSCommonPlayer {
}
