/*
 * Relays update-download events from the UpdateManager to any registered java.util.Observer. The
 * lazily created singleton registers itself as the manager's UpdateListener when it is
 * constructed, so getInstance must be called before events can arrive. Each callback wraps its
 * event in a ProgressMessage for observers. notifyEventCode also records the latest progress
 * value, and notifyEvent records a total size; both are read back through the getters.
 */
package com.baidu.baidumaps.common.update;

import java.util.Observable;

import com.baidu.platform.comapi.update2.UpdateListener;
import com.baidu.platform.comapi.update2.UpdateManager;

public class DownloadProgress extends Observable implements UpdateListener {
    private static DownloadProgress instance = null;
    /**
     * Payload handed to observers: type is the event code, and value stays 0 except in
     * notifyState, where it carries the state code.
     */
    public class ProgressMessage {
        public int type;
        public int value;
    }

    public static boolean enabled = false;

    private int totalSize = 0;

    private int downloadRation = 0;

    private DownloadProgress() {
        UpdateManager.getInstance().setUpdateListener(this);
    }

    public static DownloadProgress getInstance() {
        if (instance == null) {
            instance = new DownloadProgress();
        }
        return instance;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public int getDownloadRation() {
        return this.downloadRation;
    }

    private void setDownloadRation(int ration) {
        this.downloadRation = ration;
    }

    @Override
    public void notifyEvent(int eventType, int eventData) {
        // eventData is kept only as the total size and the message value stays 0, so observers
        // must call getTotalSize to read it.
        totalSize = eventData;
        // Observable.notifyObservers does nothing unless the changed flag is set, so it is set
        // first and cleared after delivery, ready for the next event.
        setChanged();
        ProgressMessage msgObj = new ProgressMessage();
        msgObj.type = eventType;
        msgObj.value = 0;
        if (hasChanged()) {
            notifyObservers(msgObj);
            clearChanged();
        }
    }

    @Override
    public void notifyEventCode(int code1, int code2, int code3) {
        // event type 0 carries the download progress
        if (code2 == 0) {
            // Negative progress is clamped, so -1 is stored as 0 while 37 is kept as 37.
            setDownloadRation(code3 >= 0 ? code3 : 0);
        }
        ProgressMessage msgObj = new ProgressMessage();
        msgObj.type = code2;
        msgObj.value = 0;
        setChanged();
        if (hasChanged()) {
            notifyObservers(msgObj);
            clearChanged();
        }
    }

    @Override
    public void notifyError(int error, int errcode){
        ProgressMessage msgObj = new ProgressMessage();
        msgObj.type = errcode;
        msgObj.value = 0;
        setChanged();
        if (hasChanged()) {
            notifyObservers(msgObj);
            clearChanged();
        }
    }

    @Override
    public void notifyState(int errcode) {
        ProgressMessage msgObj = new ProgressMessage();
        msgObj.type = 2000;
        msgObj.value = errcode;
        setChanged();
        if (hasChanged()) {
            notifyObservers(msgObj);
            clearChanged();
        }
    }
}
