/*
 * Forwards messages whose what is 539 to the registered ResultListener, passing arg1 and arg2 as
 * its two ints; other messages, and any that arrive before a listener is set, are ignored.
 */
package com.baidu.platform.comapi.session;

import android.os.Message;

/**
 * handler收到消息后，由该类执行分发
 */
class MessageDispatcher {
    private ResultListener listener;

    public MessageDispatcher() {
        listener = null;
    }

    /**
     * 注册监听接口
     */
    public void setListener(ResultListener l) {
        this.listener = l;
    }

    /**
     * 执行消息分发任务
     */
    public void dispatchMessage(Message msg) {
        if (msg.what == 539 && listener != null) {
            listener.onResult(msg.arg1, msg.arg2);
        }
    }

}
