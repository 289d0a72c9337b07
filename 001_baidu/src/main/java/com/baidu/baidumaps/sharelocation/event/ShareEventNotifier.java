/*
 * Relays share-location callbacks from ShareLocationMgr to java.util.Observable observers,
 * wrapping each message's arg1 and arg2, plus an optional payload, in a MessageResult. The single
 * instance registers itself as the manager's listener when first created, so getInstance must run
 * before callbacks can arrive. Error and user-leave callbacks first look up an alert record by
 * arg2 and notify only when one exists. Join and location-update callbacks, and errors that match
 * a record, also advance the stored last-update time.
 */
package com.baidu.baidumaps.sharelocation.event;

import android.os.Message;

import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.baidumaps.sharelocation.ShareLocationPrefs;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.platform.comapi.sharelocation.ShareLocationListener;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

import java.util.Observable;

public class ShareEventNotifier extends Observable implements ShareLocationListener {

    private static ShareEventNotifier instance = null;

    /**
     * 获取单例
     */
    public static ShareEventNotifier getInstance() {
        if (instance == null) {
            // Built on the first call; from then on the constructor's registration makes this
            // instance the manager's listener.
            instance = new ShareEventNotifier();
        }
        return instance;
    }

    /**
     * 私有构造
     */
    private ShareEventNotifier() {
        // 注册监听
        ShareLocationMgr.getInstance().setListener(this);
    }

    @Override
    public void onStateChanged(Message message) {
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        // Observable skips notifyObservers unless setChanged was called first, so every callback
        // pairs the two calls.
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onResult(Message message) {
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onError(Message message) {
        // An error is forwarded only when arg2 matches an "updated" record, and the event detail
        // for that record's aid becomes the payload.
        AlertInfo alert = ShareLocationController.getInstance().getRecord("updated", message.arg2);
        if (null != alert) {
            refreshLastUpdateTime();
            BasicInfo detailInfo = ShareLocationController.getInstance().getEventDetail(alert.aid);
            MessageResult event = new MessageResult(message.arg1, message.arg2, detailInfo);
            setChanged();// 标记为已改变
            notifyObservers(event);
        }
    }

    @Override
    public void onUserJoin(Message message) {
        refreshLastUpdateTime();
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onUserLeave(Message message) {
        AlertInfo alert = ShareLocationController.getInstance().getRecord("updated", message.arg2);
        if (null != alert) {
            // Unlike onError, the alert record itself is the payload, and the last-update time is
            // not refreshed.
            MessageResult event = new MessageResult(message.arg1, message.arg2, alert);
            setChanged();// 标记为已改变
            notifyObservers(event);
        }
    }

    @Override
    public void onLocationUpdate(Message message) {
        refreshLastUpdateTime();
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onStart(Message message) {
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onStop(Message message) {
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    @Override
    public void onTimeout(Message message) {
        MessageResult event = new MessageResult(message.arg1, message.arg2, null);
        setChanged();// 标记为已改变
        notifyObservers(event);
    }

    /**
     * Only a clock value later than the stored one is written, so a clock set backwards leaves
     * both the stored time and the red points untouched. When nothing is stored the value is 0, so
     * the first call with a real clock writes.
     */
    private void refreshLastUpdateTime() {
        long now = System.currentTimeMillis();
        long lastUpdateTime = ShareLocationPrefs.getInstance().getLastUpdateTime();
        if (now > lastUpdateTime) {
            ShareLocationPrefs.getInstance().setLastUpdateTime(now);
            //更新时间后,把所有红点都置为读过
            RedPointManager.getInstance().markAllRedRead();
        }
    }
}
