package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for the map engine's native message pump (engine boundary): a message sent with
 * dispatchMessage reaches every handler registered for its id, with the request id as msg.obj.
 */
public class MessageProxy {

    private static final HashMap<Integer, List<Handler>> HANDLERS = new HashMap<Integer, List<Handler>>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            list = new ArrayList<Handler>();
            HANDLERS.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }

    public static synchronized void dispatchMessage(int what, int arg1, int arg2, int obj) {
        List<Handler> list = HANDLERS.get(what);
        if (list != null) {
            for (Handler handler : list) {
                Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
            }
        }
    }

    public static synchronized void destory() {
        HANDLERS.clear();
    }
}
