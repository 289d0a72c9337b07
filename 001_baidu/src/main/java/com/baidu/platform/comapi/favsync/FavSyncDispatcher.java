/*
 * Routes engine messages carrying the cloud-sync id to a FavSyncListener. For arg1 1 or 2 it pulls
 * the synced payload from the linked FavSyncMgr, and for 3 to 5 it passes null. FavSyncMgr sets
 * that link at init and clears it on destroy.
 */
package com.baidu.platform.comapi.favsync;

import android.os.Message;

class FavSyncDispatcher {

    public FavSyncDispatcher() {

    }

    void setSyncMgr(FavSyncMgr mgr) {
        this.syncMgr = mgr;
    }

    void clearSyncMgr() {
        this.syncMgr = null;
    }

    public void setListener(FavSyncListener listener) {
        this.listener = listener;
    }

    public void dispatch(Message msg) {
        // 521: engine message id for cloud sync events
        if (msg.what == 521 && listener != null) {
            // Any other arg1 value is ignored.
            switch (msg.arg1) {
            case 1:
            case 2: {
                String data = syncMgr.getSyncData();
                listener.onSyncResult(data, msg.arg1);

            }
                break;
            case 3:
            case 4:
            case 5:
                listener.onSyncResult(null, msg.arg1);
                break;

            }
        }
    }

    /**
     * Set by FavSyncMgr.init and read back through getSyncData on result messages.
     */
    private FavSyncMgr syncMgr = null;
    private FavSyncListener listener = null;
}
