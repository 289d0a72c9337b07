/*
 * Counts acquire and release calls and notifies the callback only at the edges: onPageDestroy when
 * the count goes from 0 to 1, and onPageShow when it returns to 0.
 */
package com.baidu.baidumaps.common.app;

import com.baidu.mapframework.app.PageLifecycleCallback;

public class ActivityUseCounter {

    PageLifecycleCallback callbacks;
    private int count = 0;

    public ActivityUseCounter(PageLifecycleCallback callbacks) {
        this.callbacks = callbacks;
    }

    public void acquire() {
        count++;
        if (count == 1) {
            callbacks.onPageDestroy();
        }
    }

    public void release() {
        count--;
        if (count == 0) {
            callbacks.onPageShow();
        }
    }
}
