/*
 * Reads raw chunks from the connected socket on its own thread and checks each one against the
 * confirmation ids queued by the controller's handshake. The text between the EX_Confirm tags is
 * compared with the next expected id after encoding; a match calls notifyConfirmed and anything
 * else calls notifyRetry. End of stream or a read error is reported through onSendError(null).
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class DataReader implements Runnable {
    private InputStream stream;
    private BluetoothController controller;
    /**
     * Volatile because stop() clears it from another thread while run() loops.
     */
    private volatile boolean running;

    private byte[] buffer = new byte[4096];
    private LinkedList<String> expectedQueue = new LinkedList<String>();

    public DataReader(InputStream in, BluetoothController controller) {
        this.stream = in;
        this.controller = controller;
    }

    @Override
    public void run() {
        this.running = true;

        int len;
        String resp;
        while (this.running) {
            try {
                // Blocks until data arrives; each chunk returned by one read is treated as one
                // whole response.
                len = stream.read(buffer);
                if (len < 0) {
                    // 流已结束
                    this.controller.onSendError(null);
                    break;
                }
                resp = new String(buffer, 0, len);
                this.logReceived(resp);
                this.checkResponse(resp);
            } catch (IOException e) {
                BtLogger.error(e.toString());
                // stop() closes the stream, which makes the blocked read throw; running is already
                // false then, so no error is reported.
                if (this.running) {
                    this.controller.onSendError(null);
                }
                break;
            }

        }

        BtLogger.info("data receiver stopped!");
    }

    public void stop() {
        // Only the first call acts; the expected ids are cleared before the stream is closed.
        if (this.running) {
            this.clearExpected();
            this.running = false;
            BluetoothUtils.closeQuietly(this.stream);
        }
    }

    public void addExpected(String resp) {
        synchronized (this.expectedQueue) {
            this.expectedQueue.offer(resp);
        }
    }

    public void clearExpected() {
        synchronized (this.expectedQueue) {
            this.expectedQueue.clear();
        }
    }

    /**
     * Each call consumes one queued id. Example: "123" is parsed to 123L and then encoded; an
     * empty queue or a non-numeric id yields null, which never equals the received text.
     */
    private String pollExpected() {
        String res = null;
        synchronized (this.expectedQueue) {
            res = this.expectedQueue.poll();
        }

        if (res != null) {
            try {
                long lv = Long.parseLong(res);
                res = CoordinateEncoder.encode(lv);
            } catch (NumberFormatException e) {
                res = null;
            }
        }
        return res;
    }

    private void checkResponse(String msg) {
        String actualResp = BluetoothMessageUtils.extractBetween(msg,
                "<EX_Confirm>", "</EX_Confirm>");
        String expectedResp = this.pollExpected();

        BtLogger.info("actual resp equals expected resp? "
                + actualResp.equals(expectedResp));

        if (actualResp.equals(expectedResp)) {
            // The fixed value 300 is passed as the brand.
            this.controller.notifyConfirmed(300);
        } else {
            this.controller.notifyRetry();
        }
    }

    private void logReceived(String text) {
        BtLogger.info("<< " + text);
    }
}
