package com.baidu.walknavi.comapi.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A main-thread handler that names, in careAbout, the messages it wants (observe).
 */
public abstract class MsgHandler extends Handler {
    private final Set<Integer> mObserved = new HashSet<Integer>();

    public MsgHandler() {
        super(Looper.getMainLooper());
        careAbout();
    }

    public abstract void careAbout();

    protected void observe(int what) {
        mObserved.add(what);
    }

    public boolean isObserving(int what) {
        return mObserved.contains(what);
    }
}
