package com.baidu.navisdk.comapi.asr;

/**
 * Records from the microphone in cycles: it announces itself ready on the restart lock, waits on
 * the run lock to be told to record, then passes the audio to the voice buffer until recording is
 * set to stop, and tells its listener.
 */
public class RecordThread extends Thread {

    private static final int FRAME_SIZE = 160;

    public interface OnRecordListener {
        void onEnd();
    }

    private final VoiceRes mRes;
    private final Object mRunLock;
    private final RestartLock mRestartLock;
    private final IRecord mRecord;
    private OnRecordListener mListener;
    private volatile boolean mReady = false;
    private volatile boolean mRecording = false;
    private volatile boolean mRunning = true;

    public RecordThread(VoiceRes res, Object runLock, RestartLock restartLock, IRecord record) {
        super("RecordThread");
        mRes = res;
        mRunLock = runLock;
        mRestartLock = restartLock;
        mRecord = record;
        mReady = record.init();
    }

    public void setRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Whether a recording cycle is under way.
     */
    public boolean isRunning() {
        return mRecording;
    }

    public void setStopRecordingState() {
        mRecording = false;
    }

    /**
     * Ends the cycle under way; the thread then waits for the next one.
     */
    public void stopThread() {
        mRecording = false;
    }

    @Override
    public void run() {
        try {
            while (mRunning && !isInterrupted()) {
                synchronized (mRunLock) {
                    synchronized (mRestartLock) {
                        mRestartLock.isRecordingStart = true;
                        mRestartLock.notifyAll();
                    }
                    mRunLock.wait();
                }
                mRecording = mRecord.start();
                while (mRecording && !isInterrupted()) {
                    short[] frames = new short[FRAME_SIZE];
                    int n = mRecord.read(frames, 0, FRAME_SIZE);
                    if (n <= 0) {
                        break;
                    }
                    mRes.put(frames);
                }
                mRecording = false;
                mRecord.stop();
                if (mListener != null) {
                    mListener.onEnd();
                }
            }
        } catch (InterruptedException e) {
            mRunning = false;
        } finally {
            mRecord.kill();
        }
    }
}
