/*
 * Calls a callback on the main thread at a fixed interval, timed on a background HandlerThread.
 * startWorker must be called first; it starts the thread and schedules the first tick interval ms
 * ahead. Each tick is a worker message that handleMessage turns into a post of this Runnable to
 * the main looper. run then calls onTick and schedules the next message, so each gap is measured
 * from the end of the previous tick. stop, start and reset pause and resume ticking, and release
 * ends the thread; afterwards stop, start, reset, startWorker and release throw
 * IllegalStateException.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

/**
 * 固定时间间隔提醒器：计时运行于工作线程，回调运行于主线程
 */
public class RTDReminder implements Handler.Callback, Runnable {

    private final static int WHAT_RTDREMINDER = 10001;

    private Context context;
    private Handler workerHandler;
    /**
     * Volatile because the worker thread reads it while release may clear it on another thread.
     */
    private volatile Handler mainHandler;

    private ReminderCallback callback;
    private HandlerThread workerThread;
    private long interval;
    private volatile boolean stopped;
    /**
     * Set only by startWorker; stop, start, reset and release throw IllegalStateException until it
     * is true.
     */
    private boolean started; // 工作线程是否已开启
    private volatile boolean alive = true; // 控制是否已经release

    public RTDReminder(Context context, ReminderCallback callback, long interval) {
        // interval is added to SystemClock.uptimeMillis when a tick is scheduled, so it is in
        // milliseconds.
        if (interval <= 0) {
            throw new IllegalArgumentException("delay <= 0");
        }
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }
        this.context = context;
        this.callback = callback;
        this.interval = interval;
        this.mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void reset() {
        stop();
        start();
    }

    public void stop() {
        checkAlive();
        checkStarted();
        // Both the pending main-thread run and the pending worker message are removed, so nothing
        // already queued fires later.
        mainHandler.removeCallbacks(this);
        workerHandler.removeMessages(WHAT_RTDREMINDER);
        stopped = true;
    }

    public void start() {
        checkAlive();
        checkStarted();
        // Only reschedules when stopped, so start while running leaves the current schedule alone.
        // reset relies on this: stop sets stopped, so the following start schedules a fresh tick
        // interval ms from now.
        if (stopped) {
            stopped = false;
            workerHandler.sendEmptyMessageAtTime(WHAT_RTDREMINDER,
                    SystemClock.uptimeMillis() + interval);
        }
    }

    public void startWorker() {
        checkAlive();
        workerThread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        workerHandler.sendEmptyMessageAtTime(WHAT_RTDREMINDER,
                SystemClock.uptimeMillis() + interval);
        stopped = false;
        started = true;
    }

    public void release() {
        checkAlive();
        checkStarted();
        stop();
        // quit ends the worker looper; the handlers, callback and context are then dropped and
        // alive is cleared.
        workerThread.quit();
        workerThread = null;
        workerHandler = null;
        mainHandler = null;
        callback = null;
        context = null;
        alive = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After release, messages still queued are ignored.
        if (alive) {
            switch (msg.what) {
                // 运行于工作线程
                case WHAT_RTDREMINDER:
                    // Read once into a local because release may null mainHandler from another
                    // thread.
                    Handler handler = mainHandler;
                    if (callback != null && handler != null) {
                        handler.post(this);
                    }
                    break;
                default:
            }
        }
        return true;
    }

    @Override
    public void run() {
        // Checked again after onTick because the callback may itself call stop or release.
        if (alive && !stopped) {
            callback.onTick(context);
            if (!stopped && alive) {
                workerHandler.sendEmptyMessageAtTime(WHAT_RTDREMINDER,
                        SystemClock.uptimeMillis() + interval);
            }
        }
    }

    private void checkAlive() {
        if (!alive) {
            // The hex identityHashCode tells instances apart in the message.
            throw new IllegalStateException("RTDReminder[0x"
                    + Integer.toHexString(System.identityHashCode(this)) + "] has stopped");
        }
    }

    private void checkStarted() {
        if (!started) {
            throw new IllegalStateException("RTDReminder[0x"
                    + Integer.toHexString(System.identityHashCode(this)) + "] has started");
        }
    }

    public interface ReminderCallback {
        public void onTick(Context context);
    }
}
