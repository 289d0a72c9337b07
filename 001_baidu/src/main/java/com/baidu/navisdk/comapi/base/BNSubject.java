package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;

/**
 * Keeps observers and tells each of them of an event, the latest added first.
 */
public class BNSubject {

    protected final ArrayList<BNObserver> mObservers = new ArrayList<BNObserver>();

    /**
     * An observer added twice is kept once.
     */
    public synchronized void addObserver(BNObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(BNObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Walks a copy, so an observer may remove itself while it is told.
     */
    public void notifyObservers(int type, int event, Object arg) {
        ArrayList<BNObserver> observers;
        synchronized (this) {
            observers = new ArrayList<BNObserver>(mObservers);
        }
        for (int i = observers.size() - 1; i >= 0; i--) {
            observers.get(i).update(this, type, event, arg);
        }
    }
}
