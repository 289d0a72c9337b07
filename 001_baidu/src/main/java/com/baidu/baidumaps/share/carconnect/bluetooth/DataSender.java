/*
 * Writes queued messages to the socket's output stream one at a time on its own thread and reports
 * each success or failure back to the controller by message type. stop() clears the queue and
 * enqueues the EMPTY sentinel, so the loop ends at the next take.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import com.baidu.baidumaps.share.carconnect.bluetooth.BluetoothController.BtMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class DataSender implements Runnable {
    private LinkedBlockingQueue<BtMessage> queue = new LinkedBlockingQueue<BtMessage>();
    private OutputStream stream;
    private BluetoothController controller;

    public DataSender(OutputStream out, BluetoothController controller) {
        this.stream = out;
        this.controller = controller;
    }

    @Override
    public void run() {
        BtMessage bm;
        try {
            while (true) {
                // Blocks until a message or the sentinel arrives.
                bm = this.queue.take();
                if (bm == null || bm.isEmpty()) {
                    break;
                }

                try {
                    // Encoded as UTF-8 and flushed per message, so success is reported only after
                    // the bytes have been handed to the stream.
                    this.stream.write(bm.text.getBytes("UTF-8"));
                    this.stream.flush();
                    this.logSent(bm.text);
                    this.controller.onMessageSent(bm);
                } catch (IOException e1) {

                    this.controller.onSendError(bm);
                    // The first write failure ends the sender; messages still queued are never
                    // written.
                    break;
                }
            }
            BtLogger.info("data sender stopped!");
        } catch (InterruptedException e) {

            BtLogger.error(e.getMessage());
        }

    }

    public void enqueue(BtMessage bm) {
        this.queue.offer(bm);
    }

    public void stop() {
        this.queue.clear();
        this.enqueue(BtMessage.EMPTY);
        BluetoothUtils.closeQuietly(this.stream);
    }

    private void logSent(String text) {
        BtLogger.info(">> " + text);
    }
}
