package com.baidu.navisdk.comapi.tts;

/**
 * The app's voice output, as the navigation engine uses it.
 */
public interface IBNTTSPlayerListener {

    int getTTSState();

    int playTTSText(String text, int preempt);

    void phoneHangUp();

    void phoneCalling();
}
