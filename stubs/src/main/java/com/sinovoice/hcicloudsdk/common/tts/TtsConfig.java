package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

/**
 * Stand-in for the cloud TTS SDK's TtsConfig: parameters written as "key=value" pairs joined by ",".
 */
public class TtsConfig extends InitParam {
}
