package com.sinovoice.ejttsplayer;

public class TTSPlayer {
}
