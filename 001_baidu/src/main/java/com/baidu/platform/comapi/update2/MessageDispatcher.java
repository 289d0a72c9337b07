/*
 * Filters engine messages down to the codes 2000, 2004, 2005, 2006 and 2007 and, by the module
 * number in arg1, turns each into one UpdateListener call. Code 2000 mostly ends in
 * notifyState(arg2), while the other codes become events or event codes; a few arg2 values are
 * singled out first. With no listener set, every message is dropped.
 */
package com.baidu.platform.comapi.update2;

import android.os.Message;

class MessageDispatcher {
    /**
     * Set by UpdateManager; while null, no message reaches a callback.
     */
    private UpdateListener listener = null;
    
    void setListener(UpdateListener mListener) {
        listener = mListener;
    }
    
    public void dispatchMessage(Message msg) {
        // 只处理版本更新相关模块的消息
        if (msg.what != 2000 && msg.what != 2004 && msg.what != 2005 && msg.what != 2006 && msg.what != 2007) return;
        // arg1 values other than 501, 502 and 502502 fall through the switch with no callback.
        switch (msg.arg1) {
            case 501:
                if (listener != null) {
                    if (msg.what == 2000) {
                        listener.notifyState(msg.arg2);
                    } else {
                        listener.notifyEvent(msg.what, msg.arg2);
                    }
                }
                break;
            case 502:
                if (listener != null) {
                    // arg2 of 255 or 256 is passed as the second argument with the third set to 0,
                    // whatever the code; 4 is treated the same only under 2000.
                    if (msg.arg2 == 255 || msg.arg2 == 256) {
                        listener.notifyEventCode(msg.what, msg.arg2, 0);
                    } else if (msg.arg2 == 4 && msg.what == 2000) {
                        listener.notifyEventCode(msg.what, msg.arg2, 0);
                    } else if (msg.what == 2000) {
                        listener.notifyState(msg.arg2);
                    } else {
                        // For codes other than 2000, 405 is reported as a state and every other
                        // arg2 moves to the third argument, e.g. what 2005 with arg2 7 gives
                        // notifyEventCode(2005, 0, 7).
                        if (msg.arg2 == 405) {
                            listener.notifyState(msg.arg2);
                        } else {
                            listener.notifyEventCode(msg.what, 0, msg.arg2);
                        }
                    }
                }
                break;
            case 502502:
                if (listener != null) {
                    if (msg.arg2 == 255 || msg.arg2 == 256) {
                        listener.notifyEventCode(msg.what, msg.arg2, 0);
                    } else if (msg.arg2 == 4 && msg.what == 2000) {
                        listener.notifyEventCode(msg.what, msg.arg2, 0);
                    } else if (msg.arg2 == 802 && msg.what == 2004) {
                        listener.notifyError(msg.what, msg.arg2);
                    } else if (msg.arg2 == 801 && msg.what == 2004) {
                        listener.notifyError(msg.what, msg.arg2);
                    } else if (msg.what == 2000) {
                        listener.notifyState(msg.arg2);
                    } else if (msg.arg2 == 405 || msg.arg2 == 802) {
                        listener.notifyState(msg.arg2);
                    } else {
                        listener.notifyEventCode(msg.what, 0, msg.arg2);
                    }
                }
                break;
        }
    }

}
