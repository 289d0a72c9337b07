package com.baidu.baidunavis.tts;

public interface ITTSPlayer {
}
