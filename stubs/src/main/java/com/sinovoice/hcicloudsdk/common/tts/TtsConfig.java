package com.sinovoice.hcicloudsdk.common.tts;

public class TtsConfig {
}
