package com.baidu.navisdk.comapi.asr;

import java.util.LinkedList;

/**
 * The audio recorded and not yet recognised, passed frame block by frame block from the recording
 * thread to the recognising thread.
 */
public class VoiceRes {

    private final LinkedList<short[]> mBlocks = new LinkedList<short[]>();

    public synchronized void put(short[] block) {
        mBlocks.add(block);
        notifyAll();
    }

    /**
     * The oldest block, waiting up to timeoutMs (0: not at all) for one; null if none came.
     */
    public synchronized short[] take(long timeoutMs) throws InterruptedException {
        if (mBlocks.isEmpty() && timeoutMs > 0) {
            wait(timeoutMs);
        }
        return mBlocks.isEmpty() ? null : mBlocks.removeFirst();
    }

    public synchronized void reset() {
        mBlocks.clear();
    }
}
