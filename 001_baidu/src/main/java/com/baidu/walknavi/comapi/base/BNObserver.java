package com.baidu.walknavi.comapi.base;

/**
 * Hears the events of a BNSubject: a type (the event group) and an event of that group.
 */
public interface BNObserver {
    void update(BNSubject subject, int type, int event, Object arg);
}
