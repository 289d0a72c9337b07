package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

/**
 * Stand-in for the cloud TTS SDK's TtsInitParam: parameters written as "key=value" pairs joined by ",".
 */
public class TtsInitParam extends InitParam {
}
