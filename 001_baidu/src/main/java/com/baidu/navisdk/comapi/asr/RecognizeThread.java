package com.baidu.navisdk.comapi.asr;

/**
 * Recognises what RecordThread recorded: from the start of a cycle (beginning) it feeds the
 * recorded frames to the engine; once recording ended (recognizing) it finishes the decoding and
 * hands the candidates to the callback.
 */
public class RecognizeThread extends Thread {

    private static final int LIST_SIZE = 5;

    public enum NetType {
        NORMAL, ONLINE, OFFLINE
    }

    public interface OnRecognizeEndListener {
        void onEnd();

        void onCancle();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_BEGINING = 1;
    private static final int STATE_RECOGNIZING = 2;

    private final VoiceRes mRes;
    private final Object mRunLock;
    private final RestartLock mRestartLock;
    private final Callback<String[]> mCallback;
    private OnRecognizeEndListener mListener;
    private NetType mNetType = NetType.NORMAL;
    private volatile int mState = STATE_IDLE;
    private volatile boolean mCanceled = false;

    public RecognizeThread(VoiceRes res, Object runLock, RestartLock restartLock, Callback<String[]> callback) {
        super("RecognizeThread");
        mRes = res;
        mRunLock = runLock;
        mRestartLock = restartLock;
        mCallback = callback;
    }

    public void setNetType(NetType netType) {
        mNetType = netType;
    }

    public void setOnRecognizeEndListener(OnRecognizeEndListener listener) {
        mListener = listener;
    }

    public boolean isBegining() {
        return mState == STATE_BEGINING;
    }

    public boolean isRecognizing() {
        return mState == STATE_RECOGNIZING;
    }

    public boolean isRunning() {
        return mState != STATE_IDLE;
    }

    public void setRecognizingState() {
        mState = STATE_RECOGNIZING;
    }

    /**
     * Ends the cycle under way without results.
     */
    public void stopThread() {
        mState = STATE_IDLE;
    }

    /**
     * Cancels the cycle under way (the listener hears onCancle), or the thread itself when cancel
     * is false.
     */
    public void interrupt(boolean cancel) {
        if (cancel) {
            mCanceled = true;
        } else {
            interrupt();
        }
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                synchronized (mRunLock) {
                    synchronized (mRestartLock) {
                        mRestartLock.isRecognizingStart = true;
                        mRestartLock.notifyAll();
                    }
                    mRunLock.wait();
                }
                recognize();
            }
        } catch (InterruptedException e) {
            mState = STATE_IDLE;
        }
    }

    private void recognize() throws InterruptedException {
        mState = STATE_BEGINING;
        mCanceled = false;
        ASRNative.Reset();
        while (mState == STATE_BEGINING && !mCanceled) {
            short[] frames = mRes.take(100);
            if (frames != null) {
                ASRNative.VADDetect(frames, frames.length, false);
            }
        }
        if (mCanceled || mState != STATE_RECOGNIZING) {
            mState = STATE_IDLE;
            if (mListener != null) {
                mListener.onCancle();
            }
            return;
        }
        byte[][] results = new byte[LIST_SIZE][];
        int count = 0;
        short[] frames;
        while ((frames = mRes.take(0)) != null) {
            count = ASRNative.Decode(frames, frames.length, results, LIST_SIZE, false);
        }
        count = Math.max(count, ASRNative.Decode(new short[0], 0, results, LIST_SIZE, true));
        String[] candidates = new String[Math.min(count, LIST_SIZE)];
        for (int i = 0; i < candidates.length; i++) {
            candidates[i] = results[i] == null ? "" : new String(results[i]);
        }
        mState = STATE_IDLE;
        mCallback.callback(candidates);
        if (mListener != null) {
            mListener.onEnd();
        }
    }
}
