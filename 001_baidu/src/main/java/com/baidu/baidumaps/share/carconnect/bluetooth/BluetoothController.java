/*
 * Opens an RFCOMM socket to one paired device and reports each connection event to the caller's
 * Handler as integer codes. run() connects and then calls startStreams, which gives the input
 * stream to a DataReader and the output stream to a DataSender, each on its own thread, and queues
 * a handshake. The reader answers through notifyConfirmed or notifyRetry, and the sender through
 * onMessageSent or onSendError. close() stops both workers and closes the socket.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * 蓝牙通信协议及基础类
 */

public class BluetoothController implements Runnable {

    private final Handler handler;
    private final BluetoothDevice device;
    /**
     * Stays null when reflective creation fails in the constructor; run() then reports failure
     * instead of connecting.
     */
    private BluetoothSocket socket;

    private DataReader reader;
    private DataSender sender;

    public BluetoothController(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;

        try {
            socket = this.createSocket(this.device);
        } catch (IOException e) {
            BtLogger.error("can not create refcomm socket. " + e.getMessage());
        }
    }

    @Override
    public void run() {
        // connect() blocks this thread until the link is up or fails, and any ongoing discovery is
        // stopped first.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        if (socket == null) {
            this.notifyConnectFailed();
            return;
        }
        try {
            socket.connect();
            // The streams and the handshake are set up before 201 is posted, so the handshake is
            // already queued when the UI hears of the connection.
            this.startStreams(socket);
            this.notifyConnected();
        } catch (IOException connectException) {
            // On failure the socket is closed and 205 is posted, which the UI counts as one failed
            // attempt for this device.
            BluetoothUtils.closeQuietly(socket);
            BtLogger.error("can not connect to " + device.getAddress() + " "
                    + connectException.getMessage());
            this.notifyConnectFailed();
        }
    }

    public void close() {
        // The null checks let close() run before startStreams has created the workers.
        if (reader != null) {
            reader.stop();
        }
        if (sender != null) {
            sender.stop();
        }
        BluetoothUtils.closeQuietly(socket);
    }

    /**
     * Calls createRfcommSocket by reflection on channel 1; any reflection failure is rethrown as
     * IOException so the constructor logs it and leaves socket null.
     */
    private BluetoothSocket createSocket(BluetoothDevice device)
            throws IOException {
        BluetoothSocket bs = null;
        try {
            Method method = BluetoothDevice.class.getMethod(
                    "createRfcommSocket", new Class[]{int.class});
            bs = (BluetoothSocket) method.invoke(device, 1);
        } catch (Exception e) {
            BtLogger.error("reflection error");
            throw new IOException(e.getMessage());
        }
        return bs;

    }

    private void startStreams(BluetoothSocket socket) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = socket.getInputStream();
        } catch (IOException e1) {
            BtLogger.error(e1.getMessage());
            throw e1;
        }
        try {
            out = socket.getOutputStream();
        } catch (IOException e1) {
            // If the output stream cannot be obtained, the input stream already taken is closed
            // before the exception propagates to run().
            BluetoothUtils.closeQuietly(in);
            BtLogger.error(e1.getMessage());
            throw e1;
        }

        // The reader must exist before sendHandshake, which registers the expected reply on it.
        reader = new DataReader(in, this);
        (new Thread(reader)).start();
        BtLogger.info("data reader started!");

        sender = new DataSender(out, this);
        (new Thread(sender)).start();
        BtLogger.info("data sender started!");

        this.sendHandshake();
    }

    /**
     * 发送注册监听
     */
    void sendHandshake() {
        // The one-element array is an out-parameter read after the call; the id is queued on the
        // reader before the message is sent, so it is present before any reply is checked.
        String[] randIds = new String[1];
        String text = BluetoothMessageUtils.buildConfirmKml(randIds);
        this.reader.addExpected(randIds[0]);
        BtMessage bm = new BtMessage(text, 1);
        this.sendMessage(bm);
    }

    /**
     * 发送分享POI
     */
    void sendPlacemark(ShareMessage poi) {
        String text = BluetoothMessageUtils.buildPlacemarkKml(poi);
        BtMessage bm = new BtMessage(text, 2);
        this.sendMessage(bm);
    }

    void sendMessage(BtMessage bm) {
        sender.enqueue(bm);
    }

    /**
     * 通知连接不成功
     */
    void notifyConnectFailed() {
        handler.sendEmptyMessage(205);
    }

    /**
     * 发送错误通知
     */
    void onSendError(BtMessage bm) {
        // A null message means the reader hit end of stream or a read error; only a failed
        // placemark (type 2) maps to 208, everything else to 209.
        if (bm == null) {
            this.handler.sendEmptyMessage(209);
        } else {
            if (2 == bm.type) {
                this.handler.sendEmptyMessage(208);
            } else {
                this.handler.sendEmptyMessage(209);
            }
        }
    }

    /**
     * 连接通知
     */
    void notifyConnected() {
        this.handler.sendEmptyMessage(201);
    }

    /**
     * 处理注册监听的确认
     */
    void notifyConfirmed(int carBrand) {
        // Removing the pending 203 timeout keeps a confirmed device from being retried.
        handler.removeMessages(203);
        Message msg = handler
                .obtainMessage(204);
        msg.arg1 = carBrand;
        msg.obj = device.getAddress();

        // Every carBrand value falls to the default branch, so the message is always sent.
        switch (carBrand) {
            default:
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * 确认不匹配,需要重新注册监听
     */
    void notifyRetry() {
        // The timeout is dropped so one mismatch is not counted twice; 205 is then handled like a
        // timeout.
        handler.removeMessages(203);
        handler.sendEmptyMessage(205);
    }

    /**
     * 注册监听或推送POI信息发送成功
     */
    void onMessageSent(BtMessage bm) {
        // Only types 1 and 2 post a code; EMPTY (type -1) posts nothing.
        if (bm != null) {
            if (2 == bm.type) {
                this.handler.sendEmptyMessage(207);
            } else if (1 == bm.type) {
                this.handler.sendEmptyMessage(202);
            }
        }
    }

    /**
     * 辅助类
     */
    public static class BtMessage {

        /**
         * Sentinel with null text; DataSender ends its loop when it takes it.
         */
        public static final BtMessage EMPTY = new BtMessage(null, -1);

        public final String text;
        public final int type;

        public BtMessage(String text, int type) {
            super();
            this.text = text;
            this.type = type;
        }

        public boolean isEmpty() {
            return text == null;
        }
    }

}
