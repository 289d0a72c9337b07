/*
 * Routes integer messages to Android Handlers by message type, so each registered Handler
 * processes them on its own looper thread rather than the caller's. One static map shared by every
 * caller holds a list of handlers per type; registration adds to it, dispatch posts one Message to
 * every handler in the matching list, and unregistration or destory removes entries. Every access
 * locks the map itself.
 */
package com.baidu.nplatform.comjni.engine;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部调用的消息代理，用于转换引擎透传线程的消息和逻辑所在的线程切换
 */

public class MessageProxy {
    private static SparseArray<List<Handler>> msgIdentiSpArray = new SparseArray<List<Handler>>();

    /**
     *
     * @param msgType 消息类型
     * @param handler 消息回调接口
     */
    public static void registerMessageHandler(int msgType, Handler handler) {
        if (handler != null) {
            List<Handler> outbox = null;
            synchronized (msgIdentiSpArray) {
                outbox = msgIdentiSpArray.get(msgType);
                if (outbox != null) {
                    // A handler already in the list is skipped, so it receives one message per
                    // dispatch however often it registers.
                    if (!outbox.contains(handler)) {
                        outbox.add(handler);
                    }
                } else {
                    List<Handler> inbox = new ArrayList<Handler>();
                    inbox.add(handler);
                    msgIdentiSpArray.put(msgType, inbox);
                }
            }
        }

    }

    /**
     * 反注册系列接口
     *
     * @param msgType
     * @param handler
     */
    public static void unRegisterMessageHandler(int msgType, Handler handler) {
        if (handler != null) {
            // Drops messages this handler still has queued, including earlier dispatches, before
            // it leaves the list.
            handler.removeCallbacksAndMessages(null);
            synchronized (msgIdentiSpArray) {
                List<Handler> outbox = msgIdentiSpArray.get(msgType);
                if (outbox != null) {
                    outbox.remove(handler);
                }
            }
        }

    }


    public static void despatchMessage(int msgType, int param1, int param2) {
        synchronized (msgIdentiSpArray) {
            List<Handler> outbox = msgIdentiSpArray.get(msgType);
            // Unregistering can leave an empty list in the map; the isEmpty check skips it.
            if (outbox != null && !outbox.isEmpty()) {
                for (Handler handler : outbox) {
                    // Sets what to msgType, arg1 to param1 and arg2 to param2; sendToTarget queues
                    // it on that handler's looper.
                    Message msg = Message.obtain(handler, msgType, param1,
                            param2, null);
                    msg.sendToTarget();

                }
            }
        }
    }

    public static void destory() {
        synchronized (msgIdentiSpArray) {
            int size = msgIdentiSpArray.size();
            for (int i = 0; i < size; i++) {
                List<Handler> outbox = msgIdentiSpArray.get(msgIdentiSpArray.keyAt(i));
                if (outbox != null) {
                    outbox.clear();
                }
            }
            msgIdentiSpArray.clear();
        }
    }
}
