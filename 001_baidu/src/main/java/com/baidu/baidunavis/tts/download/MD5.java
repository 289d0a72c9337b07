package com.baidu.baidunavis.tts.download;

public class MD5 {
}
