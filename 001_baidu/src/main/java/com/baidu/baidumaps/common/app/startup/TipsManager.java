/*
 * Runs startup tips one after another on a worker thread while their dialogs are shown on the main
 * thread. Tips are queued with enqueue, and start launches the worker once. For each tip that
 * needs display, the worker posts it to the main handler and waits on the queue lock until the tip
 * calls notifyTipsQueue or notifyTipsQueueDone. When the queue runs dry, the worker posts a
 * message that sets queueEmpty and then ends.
 */
package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public final class TipsManager {

    /**
     * The queue also serves as the lock and wait monitor shared by enqueue, the notify methods and
     * the worker thread.
     */
    Queue<BaseTip> pendingTips;
    static TipsThread tipsThread;
    static TipsHandler tipsHandler;
    static boolean running = false;
    public static boolean isRunning() {
        return running;
    }
    static boolean queueEmpty = false;

    static class TipsManagerHolder {
        static final TipsManager instance = new TipsManager();
    }

    private TipsManager(){
        pendingTips = new LinkedList<BaseTip>();
    }

    public static TipsManager getInstance(){
        return TipsManagerHolder.instance;
    }

    public void enqueue(BaseTip tip){
        synchronized (pendingTips) {
            pendingTips.add(tip);
        }
    }

    /**
     * The running flag makes repeat calls do nothing, so only one worker and one handler are ever
     * created.
     */
    public void start(){
        if (!running) {
            tipsHandler = new TipsHandler(Looper.getMainLooper());
            tipsThread = new TipsThread("MapUserTipsThread");
            tipsThread.start();
            running = true;
        }
    }

    public void notifyTipsQueue() {
        synchronized (pendingTips) {
            pendingTips.notifyAll();
        }
    }

    /**
     * This wakes the worker exactly as notifyTipsQueue does, so a cancelled tip also lets the
     * queue go on to the next tip.
     */
    public void notifyTipsQueueDone() {
        synchronized (pendingTips) {
            pendingTips.notifyAll();
        }
    }

    private void logQueue(String log){
    }
    
    public static boolean isQueueEmpty(){
        return queueEmpty;
    }

    class TipsHandler extends Handler {

        public TipsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
            {
                BaseTip tip = (BaseTip) msg.obj;
                if (running) {
                    // Tips are shown on the main thread, so their dialogs are built and shown
                    // there.
                    tip.show();
                }
                break;
            }
            case 2:
                // Set on the main thread once the worker finds nothing left to show.
                queueEmpty = true;
                break;
            }
        }
    }

    class TipsThread extends Thread {

        public TipsThread(String threadName){
            super(threadName);
        }

        @Override
        public void run() {

            logQueue("TipsQueue is running!");
            // The worker holds the queue lock for the whole loop, so enqueue blocks except while
            // the worker is waiting inside wait.
            synchronized (pendingTips) {
                while (running) {
                    try {
                        if (!pendingTips.isEmpty()) {
                            if (!running) {
                                logQueue("TipsQueue has been stopped!");
                                break;
                            }
                            BaseTip tip = pendingTips.poll();
                            if (tip == null) {
                                continue;
                            }
                            if (tip.needsDisplay()) {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = tip;
                                tipsHandler.sendMessageDelayed(message, 100);
                                // The worker sleeps until the shown tip signals. A tip that never
                                // calls a signal method leaves the worker and the rest of the
                                // queue stuck here.
                                pendingTips.wait();  // 等待Tips执行完毕
                            }
                            // This is checked for every polled tip, even one that was not
                            // displayed, and true ends the queue.
                            if (tip.shouldInterrupt()) {
                                logQueue("TipsQueue has been interrupted!");
                                break;
                            }
                        } else {
                            // An empty queue is treated as the end: the worker reports it and
                            // exits, so tips enqueued later are not run by this worker.
                            Message message = Message.obtain();
                            message.what = 2;
                            tipsHandler.sendMessage(message);
                            break;
                        }
                    } catch (InterruptedException e) {
                      break;
                    }
                }
                if (!running) {
                    logQueue("TipsQueue has been stopped!");
                }
            }
            logQueue("All tips have been processed.Quit!");
        }

    }

}
