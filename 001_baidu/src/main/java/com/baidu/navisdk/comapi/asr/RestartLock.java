package com.baidu.navisdk.comapi.asr;

/**
 * The recording and recognising threads each set their flag, under this lock and with a
 * notifyAll, once they are ready for a new cycle.
 */
public class RestartLock {
    public boolean isRecordingStart = false;
    public boolean isRecognizingStart = false;
}
