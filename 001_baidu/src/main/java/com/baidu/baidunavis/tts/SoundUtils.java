package com.baidu.baidunavis.tts;

public class SoundUtils {
}
