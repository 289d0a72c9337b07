package com.baidu.navisdk.comapi.asr;

public class VoiceRes {
}
