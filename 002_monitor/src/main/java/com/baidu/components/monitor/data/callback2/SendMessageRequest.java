/*
 * Packs a sid, a nick and a message under the keys sid, nick and msg, registers the listener under
 * key 27, and calls MonitorBridge.addSlaveByDeviceID with that bundle.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class SendMessageRequest implements ResultListenerRegistrar {

    private String sid;
    private String nick;
    private String message;

    /**
     * Parameters map in order to sid, nick and message, so swapping the first two strings would
     * send each under the other's key.
     */
    public SendMessageRequest(String sendMessageRequest_sid, String sendMessageRequest_nick, String sendMessageRequest_message) {
        this.sid = sendMessageRequest_sid;
        this.nick = sendMessageRequest_nick;
        this.message = sendMessageRequest_message;
    }


    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", this.sid);
        bundle.putString("nick", this.nick);
        bundle.putString("msg", this.message);
        MonitorBridge.getInstance().setResultListener(27, resultListener);
        MonitorBridge.getInstance().addSlaveByDeviceID(bundle);
    }
}
