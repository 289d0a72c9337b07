package com.baidu.tts.aidl;

public interface ITTSService {
}
