package com.baidu.baidumaps.voice;

/**
 * Hears one voice search session: its result, or its end without one.
 */
public interface VoiceSearchListener {

    /**
     * status is VoiceSearchTool.STATUS_RESULT with the recognized texts, best first, or null when
     * nothing was understood.
     */
    void onResult(String[] result, int status);

    /**
     * The session ended without a result: cancelled, timed out or failed.
     */
    void onFinish();
}
