package com.baidu.walknavi.comapi.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Something that observers can follow; each observer is held once.
 */
public class BNSubject {
    private final List<BNObserver> mObservers = new ArrayList<BNObserver>();

    public synchronized void addObserver(BNObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(BNObserver observer) {
        mObservers.remove(observer);
    }

    public synchronized void deleteAllObserver() {
        mObservers.clear();
    }

    /**
     * Tells every observer, on a copy of the list, so an observer may leave while it is told.
     */
    public void notifyObservers(int type, int event, Object arg) {
        List<BNObserver> observers;
        synchronized (this) {
            observers = new ArrayList<BNObserver>(mObservers);
        }
        for (BNObserver observer : observers) {
            observer.update(this, type, event, arg);
        }
    }
}
