package com.baidu.mapframework.util.async;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the class to encapsulate the logic for one ui interaction that involves
 * background interface or service logic.
 * 
 * <p>
 * waits for data from an observable, processes it on a worker thread and
 * delivers the result on the main thread, with timeout and cancel support.
 */
public abstract class AsyncCommand<T> {
    /**
     * The SynchronousQueue holds nothing and the pool has no upper bound, so each task gets an
     * idle or new thread at once. Idle threads end after 30 seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean timeoutPosted;

    private volatile boolean timedOut;

    private volatile boolean cancelled;

    private volatile Object data;

    private volatile T result;

    private CountDownLatch latch = new CountDownLatch(1);

    private final Observable observable;

    private final AsyncCallback<T> callback;

    /**
     * The handler timer of the data acquired interval, in unit of milliseconds.
     */
    private long timeoutMillis;

    private volatile AsyncState state;

    private volatile Thread worker;

    /**
     * Negative timeouts become 0, and 0 means no timeout is posted. The observer is registered
     * here, so data arriving before start() is already kept and releases the latch.
     */
    public AsyncCommand(Observable observable, AsyncCallback<T> callback, long timeoutMillis) {
        if (observable == null) {
            throw new NullPointerException();
        }

        this.observable = observable;

        if (timeoutMillis < 0) {
            this.timeoutMillis = 0;
        }
        else {
            this.timeoutMillis = timeoutMillis;
        }

        this.state = AsyncState.INIT;
        this.callback = callback;
        this.observable.addObserver(this.observer);
    }

    private Observer observer = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            if (AsyncCommand.this.shouldUpdate(observable, data)) {
                // Once data arrives the timeout is dropped, so it cannot cancel the command while
                // the data is processed.
                if (timeoutPosted && !AsyncCommand.this.cancelled) {
                    MAIN_HANDLER.removeCallbacks(timeoutRunnable);
                }

                // if task is not been cancelled
                if (!AsyncCommand.this.cancelled) {
                    // cache the data and release the worker thread
                    AsyncCommand.this.data = data;
                    // The latch counts 1, so only the first accepted update releases the worker.
                    latch.countDown();
                }
            }
        }

    };

    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            AsyncCommand.this.timedOut = true;
            AsyncCommand.this.cancel();
        }

    };

    /**
     * Runs on the main thread: calls onBefore(), then, unless cancelled,
     * submits the worker and posts the timeout if one is set. When cancelled,
     * the interrupt procedure is submitted instead.
     */
    private Runnable startRunnable = new Runnable() {

        @Override
        public void run() {

            if (AsyncCommand.this.cancelled) {
                EXECUTOR.submit(interruptRunnable);
                return;
            }

            onBefore();

            // Checked again because onBefore() may itself call cancel().
            if (AsyncCommand.this.cancelled) {
                EXECUTOR.submit(interruptRunnable);
                return;
            }
            else {
            	// RUN is set before the worker is submitted, so a cancel() from here on still
            	// takes effect until processing begins.
            	AsyncCommand.this.state = AsyncState.RUN;
            }
            
            EXECUTOR.submit(workRunnable);

            if (timeoutMillis > 0) {
                MAIN_HANDLER.postDelayed(timeoutRunnable, timeoutMillis);
                timeoutPosted = true;
            }
        }

    };

    private Runnable completeRunnable = new Runnable() {

        @Override
        public void run() {
            callback.onComplete(result);
        }

    };

    private Runnable workRunnable = new Runnable() {

        @Override
        public void run() {
            worker = Thread.currentThread();
            try {
                // A cancel before the worker ran takes the interrupt procedure too.
                if (AsyncCommand.this.cancelled) {
                    throw new InterruptedException();
                }
                // Blocks the worker thread until the observer delivers data.
                latch.await();

                unobserve();

                // Set before onProcess, so any cancel() from here on is ignored. The check below
                // only sees cancellations made before this point.
                AsyncCommand.this.state = AsyncState.AFTER;

                result = onProcess(data);

                // give result(s) back to the listeners
                if (!AsyncCommand.this.cancelled) {
                    AsyncCommand.this.state = AsyncState.END;

                    MAIN_HANDLER.post(completeRunnable);
                }
                else {
                    interruptRunnable.run();
                }

            } catch (InterruptedException ie) {
                // await operation got interrupted
                AsyncCommand.this.state = AsyncState.INTERRUPT;

                onInterrupt(timedOut);

                unobserve();

                AsyncCommand.this.state = AsyncState.END;
            }
        }

    };
    
    private Runnable interruptRunnable = new Runnable() {

        @Override
        public void run() {
            AsyncCommand.this.state = AsyncState.INTERRUPT;

            onInterrupt(timedOut);

            unobserve();

            AsyncCommand.this.state = AsyncState.END;
        }

    };
    
    public final void publish(final T msg) {
        // onUpdate is always delivered on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {

                @Override
                public void run() {
                    callback.onUpdate(msg);
                }
            });
        }
        else {
            callback.onUpdate(msg);
        }
    }

    public final boolean isTimedOut() {
        return timedOut;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Object getData() {
        return data;
    }

    /**
     * Sets the cancel flag if processing has not yet started.
     */
    public final void cancel() {
        // Relies on AsyncState's declaration order: only states declared before AFTER can still be
        // cancelled.
        if (this.state.compareTo(AsyncState.AFTER) < 0) {
            this.cancelled = true;
            // A worker still waiting for data is interrupted, so it runs the interrupt procedure.
            Thread waiting = worker;
            if (waiting != null) {
                waiting.interrupt();
            }
        }
    }

    /**
     * Get the state of current object. {@link AsyncCommand#start()} is only
     * allowed in the initial state.
     */
    public final AsyncState getState() {
        return this.state;
    }

    /**
     * Start execution.
     */
    public final void start() {
        if (this.state != AsyncState.INIT) {
            throw new IllegalStateException("AsyncCommand can only start once.");
        }

        // A command cancelled before start() skips onBefore and goes straight to the interrupt
        // procedure.
        if (cancelled) {
            EXECUTOR.submit(interruptRunnable);
        }
        else {
            this.state = AsyncState.BEFORE;
            MAIN_HANDLER.post(startRunnable);
        }
    }

    /**
     * implement this method to do something before enter the procedure of async operation. 
     */
    protected void onBefore() {
    }

    /**
     * implement this method to process the result data. note that this happens
     * on a different thread other than UI thread.
     */
    protected T onProcess(Object data) {
        return null;
    }

    /**
     * implement this method to handle the interruption of the command.
     * 
     * @param isTimeout indicate whether it is been interrupted by timeout
     */
    protected void onInterrupt(boolean isTimeout) {
    }

    /**
     * override this method to implement specific logic to decide if you want
     * the data.
     */
    protected boolean shouldUpdate(Observable observable, Object data) {
        return true;
    }

    /**
     * Stops observing the observable.
     */
    private void unobserve() {
        this.observable.deleteObserver(observer);
    }
}
