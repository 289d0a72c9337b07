/*
 * Passes native update events on to Java listeners. It registers with MessageProxy for message
 * 2012, query finished, and message 2013, download finished, and calls every registered
 * UpdateCallback on each. After a successful query it fetches the reply JSON from the native side
 * through OnlineUpdateManager.fetchOnlineData and hands listeners a PlaceUpdateItem array.
 * Downloads report a Boolean.
 */
package com.baidu.platform.comapi.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comapi.update.OnlineUpdateManager.UpdateCallback;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * 事件处理器.
 */
class UpdateHandler extends Handler {
    private OnlineUpdateManager updater;
    /**
     * A set, so adding the same callback twice returns false and the callback still gets one call
     * per event.
     */
    private Set<UpdateCallback> listeners = new HashSet<UpdateCallback>();

    UpdateHandler(OnlineUpdateManager updater) {
        this.updater = updater;
        // Registering in the constructor means each new OnlineUpdateManager instance adds another
        // handler for both messages.
        MessageProxy.registerMessageHandler(2012, this);
        MessageProxy.registerMessageHandler(2013, this);
    }

    public boolean addListener(UpdateCallback callback) {
        return listeners.add(callback);
    }

    public boolean removeListener(UpdateCallback callback) {
        return listeners.remove(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Iterating over a snapshot lets a listener add or remove callbacks during dispatch
        // without a ConcurrentModificationException.
        Set<UpdateCallback> callbacks = new HashSet<UpdateCallback>(this.listeners);
        switch (msg.what) {
            case 2012:
                // 查询完成事件
                if (msg.arg1 == 0) {
                    // arg1 of 0 means success. Only then is the native reply pulled into
                    // outBundle.
                    Bundle outBundle = new Bundle();
                    updater.fetchOnlineData(outBundle);
                    final String json = outBundle.getString("updatainfo");
                    // 默认空数组
                    PlaceUpdateItem[] items = PlaceUpdateItem.EMPTY;
                    // A missing or empty reply string leaves the shared EMPTY array.
                    if (!TextUtils.isEmpty(json)) {
                        items = PlaceUpdateItem.parseItems(json);
                    }
                    for (UpdateCallback listener : callbacks) {
                        listener.onUpdateResult(items);
                    }
                } else {
                    // 查询更新失败
                    for (UpdateCallback listener : callbacks) {
                        // A failed query delivers the same EMPTY array as a reply with no modules,
                        // so listeners cannot tell the two apart by the argument.
                        listener.onUpdateResult(PlaceUpdateItem.EMPTY);
                    }
                }
                break;
            case 2013:
                // 下载完成事件
                if (msg.arg1 == 0) {
                    for (UpdateCallback listener : callbacks) {
                        // The boolean is autoboxed to Boolean because the callback takes Object.
                        listener.onDownloadResult(true);
                    }
                } else {
                    for (UpdateCallback listener : callbacks) {
                        listener.onDownloadResult(false);
                    }
                }
                break;
            default:
                // Any other message code goes to the default Handler handling.
                super.handleMessage(msg);
        }
    }
}
