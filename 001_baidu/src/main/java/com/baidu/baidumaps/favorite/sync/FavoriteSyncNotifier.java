/*
 * Lazily created singleton that registers itself as FavSyncMgr's listener and republishes every
 * engine callback to its Observable observers, passing the event code as the argument. The result
 * text is cached for events 1 and 2 only; other events leave the previous value in place.
 */
package com.baidu.baidumaps.favorite.sync;

import java.util.Observable;

import com.baidu.platform.comapi.favsync.FavSyncListener;
import com.baidu.platform.comapi.favsync.FavSyncMgr;

/**
 * 观察者模式，把引擎通知到的消息发布出去
 * 
 */
public class FavoriteSyncNotifier extends Observable implements FavSyncListener {

    private static FavoriteSyncNotifier INSTANCE = null;
    
    private String lastResult;
    
    public static FavoriteSyncNotifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FavoriteSyncNotifier();
        }
        return INSTANCE;
    }
    
    private FavoriteSyncNotifier() {
        FavSyncMgr.getInstance().setListener(this);
    }

    public String getLastResult() {
        return lastResult;
    }
    
    @Override
    public void onSyncResult(String result, int iEvent) {
        switch (iEvent) {
            case 1:
            case 2:
                lastResult = result;
                break;
            default:
                break;
        }
        // setChanged must come first, or notifyObservers delivers nothing.
        setChanged();
        if (hasChanged()) {
            notifyObservers(iEvent);
            clearChanged();
        }
    }
}
