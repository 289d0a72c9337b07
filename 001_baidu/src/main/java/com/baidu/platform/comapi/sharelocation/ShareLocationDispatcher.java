/*
 * Maps the arg1 code of share-location engine messages to ShareLocationListener callbacks, passing
 * the whole Message through. Codes 1, 2, 9 and 10 all go to onStop. 0 goes to onLocationUpdate, 3
 * to onStart and 1000 to onResult. Other codes, other what values, and messages arriving with no
 * listener set are ignored.
 */
package com.baidu.platform.comapi.sharelocation;

import android.os.Message;

public class ShareLocationDispatcher {

    /**
     * Set through ShareLocationMgr.setListener; while null, every message is dropped.
     */
    private ShareLocationListener listener = null;

    public void setListener(ShareLocationListener listener) {
        this.listener = listener;
    }

    public void dispatch(Message msg) {
        // 65306: engine message id for share-location events
        if (msg.what == 65306 && listener != null) {
            switch (msg.arg1) {
            case 0:
                listener.onLocationUpdate(msg);
                break;
            case 1:
                listener.onStop(msg);
                break;
            case 2:
                listener.onStop(msg);
                break;
            case 3:
                listener.onStart(msg);
                break;
            case 4:
                listener.onTimeout(msg);
                break;
            case 5:
                listener.onError(msg);
                break;
            case 6:
                listener.onUserJoin(msg);
                break;
            case 7:
                listener.onUserLeave(msg);
                break;
            case 8:
                listener.onStateChanged(msg);
                break;
            case 9:
                listener.onStop(msg);
                break;
            case 10:
                listener.onStop(msg);
                break;
            case 1000:
                listener.onResult(msg);
                break;
            }
        }
    }
}
