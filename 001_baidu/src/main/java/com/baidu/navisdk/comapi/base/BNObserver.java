package com.baidu.navisdk.comapi.base;

/**
 * Told by a BNSubject of its events: type is the kind of event, event the event itself, arg its
 * data.
 */
public interface BNObserver {

    void update(BNSubject subject, int type, int event, Object arg);
}
